// Stand-in for firebase-iid's InstanceIdResult: carries this install's messaging token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
