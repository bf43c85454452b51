/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package com.veldadex.android.garage.model;

public class LoginSuccessBean {
}
