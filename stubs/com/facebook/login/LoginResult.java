// Stand-in for the Facebook SDK's LoginResult: a login that went through; the app reads the signed-in
// Profile, not this.
package com.facebook.login;

public class LoginResult {
}
