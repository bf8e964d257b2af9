// Stand-in for the vendor's body-impedance algorithm (com.app.hwbiaalg, obfuscated, not obtainable): the entry point.
// It has no algorithm and calculates nothing: every input gets a "not calculated" result (see c).
package com.app.hwbiaalg;

public class d {
    public static c a(a input) {
        return new c();
    }
}
