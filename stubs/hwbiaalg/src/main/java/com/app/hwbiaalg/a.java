// Stand-in for the vendor's body-impedance algorithm (com.app.hwbiaalg, obfuscated, not obtainable): the input of
// one calculation, as HwScaleCalculator fills it. Setters and getters in the order the caller uses them.
package com.app.hwbiaalg;

public class a {
    private byte sex;
    private short ageTenths;
    private short heightCm;
    private short weightHundredths;
    private int impedance;
    private byte location;

    /** sex */
    public void a(byte sex) {
        this.sex = sex;
    }

    /** age × 10 */
    public void a(short ageTenths) {
        this.ageTenths = ageTenths;
    }

    /** height, cm */
    public void b(short heightCm) {
        this.heightCm = heightCm;
    }

    /** weight × 100, kg */
    public void c(short weightHundredths) {
        this.weightHundredths = weightHundredths;
    }

    /** impedance, ohm */
    public void a(int impedance) {
        this.impedance = impedance;
    }

    /** measuring location */
    public void b(byte location) {
        this.location = location;
    }

    public byte a() {
        return sex;
    }

    public short b() {
        return ageTenths;
    }

    public short c() {
        return heightCm;
    }

    public short d() {
        return weightHundredths;
    }

    public int e() {
        return impedance;
    }

    public byte f() {
        return location;
    }
}
