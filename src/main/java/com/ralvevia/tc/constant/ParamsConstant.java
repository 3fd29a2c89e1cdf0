package com.ralvevia.tc.constant;

/** Names of the request fields the platform's commands send. */
public interface ParamsConstant {
}
