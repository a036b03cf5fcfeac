// Stands in for Play services' ConnectionResult (com.google.android.gms.common). The stand-in
// clients always connect, so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
}
