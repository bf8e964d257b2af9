/*
 * Holds a record named by bioId and bioName, a free-text memo, and two parallel series of Integer
 * values, downPerc and upPerc. Each series is keyed by suffixes 0 to 150 in steps of 5, which
 * gives 31 values per series and 62 in all. Every member is a plain field with a getter and
 * setter. Nothing is computed, validated or cross-checked between the two series, so any rule that
 * links a downPerc value to its upPerc partner has to be enforced by the callers.
 */
package com.solvivel.user.bean;

/**
 * Declares no constructor, so the implicit no-argument one leaves every field null until a setter
 * runs.
 */
public class BioInfo extends Code{
	
	/**
	 * Kept as a String, so the identifier is stored as text, with no format or emptiness check
	 * here.
	 */
	private String bioId;
	private String bioName;
	/**
	 * Both series are declared in the text order of their suffix (0, 10, 100, 105, ..., 15, 150,
	 * 20, ...), not in numeric order, so search the whole block when looking for a step. The step
	 * at position n, counting from 0, has suffix 5n; for example, n = 21 gives downPerc105.
	 */
	private Integer downPerc0;
	private Integer downPerc10;
	private Integer downPerc100;
	private Integer downPerc105;
	private Integer downPerc110;
	private Integer downPerc115;
	private Integer downPerc120;
	private Integer downPerc125;
	private Integer downPerc130;
	private Integer downPerc135;
	private Integer downPerc140;
	private Integer downPerc145;
	private Integer downPerc15;
	/**
	 * downPerc150 is the highest step and nothing holds values beyond it, so widening the range
	 * means adding a field, getter and setter here and the matching three members in the upPerc
	 * series.
	 */
	private Integer downPerc150;
	private Integer downPerc20;
	private Integer downPerc25;
	private Integer downPerc30;
	private Integer downPerc35;
	private Integer downPerc40;
	private Integer downPerc45;
	private Integer downPerc5;
	private Integer downPerc50;
	private Integer downPerc55;
	private Integer downPerc60;
	private Integer downPerc65;
	private Integer downPerc70;
	private Integer downPerc75;
	private Integer downPerc80;
	private Integer downPerc85;
	private Integer downPerc90;
	private Integer downPerc95;
	/**
	 * memo sits between the two series in declaration order but belongs to neither, and it is the
	 * only free-text field besides bioName.
	 */
	private String memo;
	/**
	 * The upPerc fields mirror the downPerc suffixes one for one, 0 through 150 in steps of 5, so
	 * for any suffix both a downPerc and an upPerc field exist; keep the two series the same
	 * length when editing.
	 */
	private Integer upPerc0;
	private Integer upPerc10;
	private Integer upPerc100;
	private Integer upPerc105;
	private Integer upPerc110;
	private Integer upPerc115;
	private Integer upPerc120;
	private Integer upPerc125;
	private Integer upPerc130;
	private Integer upPerc135;
	private Integer upPerc140;
	private Integer upPerc145;
	private Integer upPerc15;
	private Integer upPerc150;
	private Integer upPerc20;
	private Integer upPerc25;
	private Integer upPerc30;
	private Integer upPerc35;
	private Integer upPerc40;
	private Integer upPerc45;
	private Integer upPerc5;
	private Integer upPerc50;
	private Integer upPerc55;
	private Integer upPerc60;
	private Integer upPerc65;
	private Integer upPerc70;
	private Integer upPerc75;
	private Integer upPerc80;
	private Integer upPerc85;
	private Integer upPerc90;
	private Integer upPerc95;
	public String getBioId() {
		return bioId;
	}
	public void setBioId(String bioId) {
		this.bioId = bioId;
	}
	public String getBioName() {
		return bioName;
	}
	public void setBioName(String bioName) {
		this.bioName = bioName;
	}
	/**
	 * Returns the boxed value, which is null until setDownPerc0 runs. Unboxing it, as in int v =
	 * getDownPerc0(), throws NullPointerException when the value is unset, so arithmetic callers
	 * must test for null first.
	 */
	public Integer getDownPerc0() {
		return downPerc0;
	}
	/**
	 * Stores the argument exactly as given: null clears the step, and negative or very large
	 * values are accepted because there is no range check.
	 */
	public void setDownPerc0(Integer downPerc0) {
		this.downPerc0 = downPerc0;
	}
	/**
	 * The accessors from here to getDownPerc100 run in numeric order 0, 5, 10, ... 100, covering
	 * the 21 lower steps. The steps 105 to 150 of both series come after getMemo.
	 */
	public Integer getDownPerc5() {
		return downPerc5;
	}
	public void setDownPerc5(Integer downPerc5) {
		this.downPerc5 = downPerc5;
	}
	public Integer getDownPerc10() {
		return downPerc10;
	}
	public void setDownPerc10(Integer downPerc10) {
		this.downPerc10 = downPerc10;
	}
	public Integer getDownPerc15() {
		return downPerc15;
	}
	public void setDownPerc15(Integer downPerc15) {
		this.downPerc15 = downPerc15;
	}
	public Integer getDownPerc20() {
		return downPerc20;
	}
	public void setDownPerc20(Integer downPerc20) {
		this.downPerc20 = downPerc20;
	}
	public Integer getDownPerc25() {
		return downPerc25;
	}
	public void setDownPerc25(Integer downPerc25) {
		this.downPerc25 = downPerc25;
	}
	public Integer getDownPerc30() {
		return downPerc30;
	}
	public void setDownPerc30(Integer downPerc30) {
		this.downPerc30 = downPerc30;
	}
	public Integer getDownPerc35() {
		return downPerc35;
	}
	public void setDownPerc35(Integer downPerc35) {
		this.downPerc35 = downPerc35;
	}
	public Integer getDownPerc40() {
		return downPerc40;
	}
	public void setDownPerc40(Integer downPerc40) {
		this.downPerc40 = downPerc40;
	}
	public Integer getDownPerc45() {
		return downPerc45;
	}
	public void setDownPerc45(Integer downPerc45) {
		this.downPerc45 = downPerc45;
	}
	public Integer getDownPerc50() {
		return downPerc50;
	}
	public void setDownPerc50(Integer downPerc50) {
		this.downPerc50 = downPerc50;
	}
	public Integer getDownPerc55() {
		return downPerc55;
	}
	public void setDownPerc55(Integer downPerc55) {
		this.downPerc55 = downPerc55;
	}
	public Integer getDownPerc60() {
		return downPerc60;
	}
	public void setDownPerc60(Integer downPerc60) {
		this.downPerc60 = downPerc60;
	}
	public Integer getDownPerc65() {
		return downPerc65;
	}
	public void setDownPerc65(Integer downPerc65) {
		this.downPerc65 = downPerc65;
	}
	public Integer getDownPerc70() {
		return downPerc70;
	}
	public void setDownPerc70(Integer downPerc70) {
		this.downPerc70 = downPerc70;
	}
	public Integer getDownPerc75() {
		return downPerc75;
	}
	public void setDownPerc75(Integer downPerc75) {
		this.downPerc75 = downPerc75;
	}
	public Integer getDownPerc80() {
		return downPerc80;
	}
	public void setDownPerc80(Integer downPerc80) {
		this.downPerc80 = downPerc80;
	}
	public Integer getDownPerc85() {
		return downPerc85;
	}
	public void setDownPerc85(Integer downPerc85) {
		this.downPerc85 = downPerc85;
	}
	public Integer getDownPerc90() {
		return downPerc90;
	}
	public void setDownPerc90(Integer downPerc90) {
		this.downPerc90 = downPerc90;
	}
	public Integer getDownPerc95() {
		return downPerc95;
	}
	public void setDownPerc95(Integer downPerc95) {
		this.downPerc95 = downPerc95;
	}
	public Integer getDownPerc100() {
		return downPerc100;
	}
	public void setDownPerc100(Integer downPerc100) {
		this.downPerc100 = downPerc100;
	}
	/**
	 * The upPerc accessors follow the same layout as downPerc: 0 to 100 here and 105 to 150 after
	 * getMemo, each returning the stored Integer or null.
	 */
	public Integer getUpPerc0() {
		return upPerc0;
	}
	public void setUpPerc0(Integer upPerc0) {
		this.upPerc0 = upPerc0;
	}
	public Integer getUpPerc5() {
		return upPerc5;
	}
	public void setUpPerc5(Integer upPerc5) {
		this.upPerc5 = upPerc5;
	}
	public Integer getUpPerc10() {
		return upPerc10;
	}
	public void setUpPerc10(Integer upPerc10) {
		this.upPerc10 = upPerc10;
	}
	public Integer getUpPerc15() {
		return upPerc15;
	}
	public void setUpPerc15(Integer upPerc15) {
		this.upPerc15 = upPerc15;
	}
	public Integer getUpPerc20() {
		return upPerc20;
	}
	public void setUpPerc20(Integer upPerc20) {
		this.upPerc20 = upPerc20;
	}
	public Integer getUpPerc25() {
		return upPerc25;
	}
	public void setUpPerc25(Integer upPerc25) {
		this.upPerc25 = upPerc25;
	}
	public Integer getUpPerc30() {
		return upPerc30;
	}
	public void setUpPerc30(Integer upPerc30) {
		this.upPerc30 = upPerc30;
	}
	public Integer getUpPerc35() {
		return upPerc35;
	}
	public void setUpPerc35(Integer upPerc35) {
		this.upPerc35 = upPerc35;
	}
	public Integer getUpPerc40() {
		return upPerc40;
	}
	public void setUpPerc40(Integer upPerc40) {
		this.upPerc40 = upPerc40;
	}
	public Integer getUpPerc45() {
		return upPerc45;
	}
	public void setUpPerc45(Integer upPerc45) {
		this.upPerc45 = upPerc45;
	}
	public Integer getUpPerc50() {
		return upPerc50;
	}
	public void setUpPerc50(Integer upPerc50) {
		this.upPerc50 = upPerc50;
	}
	public Integer getUpPerc55() {
		return upPerc55;
	}
	public void setUpPerc55(Integer upPerc55) {
		this.upPerc55 = upPerc55;
	}
	public Integer getUpPerc60() {
		return upPerc60;
	}
	public void setUpPerc60(Integer upPerc60) {
		this.upPerc60 = upPerc60;
	}
	public Integer getUpPerc65() {
		return upPerc65;
	}
	public void setUpPerc65(Integer upPerc65) {
		this.upPerc65 = upPerc65;
	}
	public Integer getUpPerc70() {
		return upPerc70;
	}
	public void setUpPerc70(Integer upPerc70) {
		this.upPerc70 = upPerc70;
	}
	public Integer getUpPerc75() {
		return upPerc75;
	}
	public void setUpPerc75(Integer upPerc75) {
		this.upPerc75 = upPerc75;
	}
	public Integer getUpPerc80() {
		return upPerc80;
	}
	public void setUpPerc80(Integer upPerc80) {
		this.upPerc80 = upPerc80;
	}
	public Integer getUpPerc85() {
		return upPerc85;
	}
	public void setUpPerc85(Integer upPerc85) {
		this.upPerc85 = upPerc85;
	}
	public Integer getUpPerc90() {
		return upPerc90;
	}
	public void setUpPerc90(Integer upPerc90) {
		this.upPerc90 = upPerc90;
	}
	public Integer getUpPerc95() {
		return upPerc95;
	}
	public void setUpPerc95(Integer upPerc95) {
		this.upPerc95 = upPerc95;
	}
	public Integer getUpPerc100() {
		return upPerc100;
	}
	public void setUpPerc100(Integer upPerc100) {
		this.upPerc100 = upPerc100;
	}
	/**
	 * The memo accessors split the numeric run. Everything below them is the 105 to 150 tail:
	 * first ten downPerc pairs, then ten upPerc pairs.
	 */
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	/**
	 * The tail of the downPerc series: the 21 steps above plus these 10 give the 31 suffixes 0 to
	 * 150.
	 */
	public Integer getDownPerc105() {
		return downPerc105;
	}
	public void setDownPerc105(Integer downPerc105) {
		this.downPerc105 = downPerc105;
	}
	public Integer getDownPerc110() {
		return downPerc110;
	}
	public void setDownPerc110(Integer downPerc110) {
		this.downPerc110 = downPerc110;
	}
	public Integer getDownPerc115() {
		return downPerc115;
	}
	public void setDownPerc115(Integer downPerc115) {
		this.downPerc115 = downPerc115;
	}
	public Integer getDownPerc120() {
		return downPerc120;
	}
	public void setDownPerc120(Integer downPerc120) {
		this.downPerc120 = downPerc120;
	}
	public Integer getDownPerc125() {
		return downPerc125;
	}
	public void setDownPerc125(Integer downPerc125) {
		this.downPerc125 = downPerc125;
	}
	public Integer getDownPerc130() {
		return downPerc130;
	}
	public void setDownPerc130(Integer downPerc130) {
		this.downPerc130 = downPerc130;
	}
	public Integer getDownPerc135() {
		return downPerc135;
	}
	public void setDownPerc135(Integer downPerc135) {
		this.downPerc135 = downPerc135;
	}
	public Integer getDownPerc140() {
		return downPerc140;
	}
	public void setDownPerc140(Integer downPerc140) {
		this.downPerc140 = downPerc140;
	}
	public Integer getDownPerc145() {
		return downPerc145;
	}
	public void setDownPerc145(Integer downPerc145) {
		this.downPerc145 = downPerc145;
	}
	public Integer getDownPerc150() {
		return downPerc150;
	}
	public void setDownPerc150(Integer downPerc150) {
		this.downPerc150 = downPerc150;
	}
	/**
	 * The tail of the upPerc series, with the same 10 suffixes as the downPerc tail above it; when
	 * adding or removing a suffix, change both tails together.
	 */
	public Integer getUpPerc105() {
		return upPerc105;
	}
	public void setUpPerc105(Integer upPerc105) {
		this.upPerc105 = upPerc105;
	}
	public Integer getUpPerc110() {
		return upPerc110;
	}
	public void setUpPerc110(Integer upPerc110) {
		this.upPerc110 = upPerc110;
	}
	public Integer getUpPerc115() {
		return upPerc115;
	}
	public void setUpPerc115(Integer upPerc115) {
		this.upPerc115 = upPerc115;
	}
	public Integer getUpPerc120() {
		return upPerc120;
	}
	public void setUpPerc120(Integer upPerc120) {
		this.upPerc120 = upPerc120;
	}
	public Integer getUpPerc125() {
		return upPerc125;
	}
	public void setUpPerc125(Integer upPerc125) {
		this.upPerc125 = upPerc125;
	}
	public Integer getUpPerc130() {
		return upPerc130;
	}
	public void setUpPerc130(Integer upPerc130) {
		this.upPerc130 = upPerc130;
	}
	public Integer getUpPerc135() {
		return upPerc135;
	}
	public void setUpPerc135(Integer upPerc135) {
		this.upPerc135 = upPerc135;
	}
	public Integer getUpPerc140() {
		return upPerc140;
	}
	public void setUpPerc140(Integer upPerc140) {
		this.upPerc140 = upPerc140;
	}
	public Integer getUpPerc145() {
		return upPerc145;
	}
	public void setUpPerc145(Integer upPerc145) {
		this.upPerc145 = upPerc145;
	}
	/**
	 * Like every other accessor here, these neither copy nor convert, so the getter returns the
	 * same Integer object that was passed to the setter.
	 */
	public Integer getUpPerc150() {
		return upPerc150;
	}
	public void setUpPerc150(Integer upPerc150) {
		this.upPerc150 = upPerc150;
	}
	

}
