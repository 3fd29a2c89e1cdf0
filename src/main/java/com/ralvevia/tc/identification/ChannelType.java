/*
 * Declares four enum constants and no fields or methods.
 */
package com.ralvevia.tc.identification;

public enum ChannelType {
	Cfll_Google, Cfll_Cfll, CFLL_EFD_ASUS, CFLL_EFD_FETNET,
}
