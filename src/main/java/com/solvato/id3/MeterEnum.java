package com.solvato.id3;

/**
 * The meters (time signatures) that can be stored in an ID3 tag.
 *
 * Note when modifying this class you should follow 
 * the argument order when creating new tag entries.
 * This is also setup so that ID "0" is the default value
 */
public enum MeterEnum{
	/**
	 * ID 0 is the default and blank entry. Its ID3 value is a single space, not an empty string,
	 * and its numerator of -1 marks that there is no meter.
	 */
	METER_DEFAULT(0, 0, "", " ", -1),
	METER_ODD_4_4(1, 0, "4/4", "4/4", 4),
	METER_EVEN_3_4(2, 0, "3/4", "3/4", 3),
	METER_ODD_6_8(3, 0, "6/8", "6/8", 6),
	METER_ODD_2_4(4, 0, "2/4", "2/4", 2),
	METER_ODD_6_4(5, 0, "6/4", "6/4", 6),
	METER_EVEN_3_8(6, 1, "3/8", "3/8", 3),
	METER_EVEN_5_4(7, 1, "5/4", "5/4", 5),
	METER_EVEN_5_8(8, 1, "5/8", "5/8", 5),
	METER_EVEN_7_8(9, 1, "7/8", "7/8", 7);
	
	/**
	 * These fields are public and not final, so callers can change shared enum constants.
	 */
	public int id;
	public int type;
	public String name;
	public String id3Value;
	public int numerator;

	/**
	 * Values for the type field. Several constants are named ODD while having type 0 and EVEN
	 * while having type 1, so the field decides, not the name.
	 */
	public static final int TYPE_ODD = 0;
	public static final int TYPE_EVEN = 1;
	
	private MeterEnum (int id, int type, String name, String id3Value, int numerator){
		this.id = id;
		this.type = type;
		this.name = name;
		this.id3Value = id3Value;
		this.numerator = numerator;
	}
	
	@Override
	public final String toString(){
		return this.name;
	}
	
	/**
	 * Returns null when no constant has this ID.
	 */
	public static MeterEnum getMeterFromID(int ID){
		for(MeterEnum _meter:MeterEnum.values()){
			if(_meter.id == ID){
				return _meter;
			}
		}
		
		return null;
	}
	
	public static MeterEnum getMeterFromID3Value(String value){
		if(value == null)
			return null;
		
		for(MeterEnum _meter:MeterEnum.values()){
			// Matching is exact and case-sensitive, and null input returns null.
			if(_meter.id3Value.equals(value)){
				return _meter;
			}
		}
		
		return null;
	}
}
