/* Stand-in for Google+ Person (com.google.android.gms.plus.model.people): the signed-in user. */
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    String getDisplayName();
}
