package com.zentevia.single.library;

public final class R {
	private R() {
		
	}
	
	public static final class layout {
		  public static final int date_picker=2131492928;
		  public static final int number_picker=2131492980;
		  public static final int time_picker=2131493002;
		  
		  private layout(){
			  
		  }
	}
	
	public static final class id {

	public static final int decrement=2131296359;
	public static final int increment=2131296413;
	public static final int numberpicker_input=2131296477;
	public static final int time_days=2131296599;
	public static final int time_hours=2131296600;
	public static final int time_minutes=2131296601;
	public static final int time_mouths=2131296602;
	public static final int time_years=2131296603;
	
	private id(){
		
	}
	}

}
