// Stand-in for Google Play services (common API): an API a client asks for, with options O.
package com.google.android.gms.common.api;

public final class Api<O> {
}
