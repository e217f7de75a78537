/*
 * Static helpers for meter-reading screens: they parse a timestamp string into a Date, turn a
 * billing-month code into a short month name, and derive a chart ceiling from consumption
 * readings.
 */
package com.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class utils {

public static ArrayList data;

public Date convertfromStringtodate(String dateval)
{
	Date date=null;
	// The pattern reads text such as 2019-03-05 14:07:09.123; on a ParseException the trace is
	// printed and null is returned.
	DateFormat formatter =new SimpleDateFormat("yyyy'-'MM'-'dd' 'H':'m':'s'.'SSS");
	
	try {
		 date = formatter.parse(dateval);
	
	} catch (ParseException e) {
	
		e.printStackTrace();
	}
	return date;
}

public String convertbillmonth(String lbillmonth)
{
	
	// Characters 4 and 5 hold the month, so "201903" gives "03" and then "Mar"; an unmatched pair
	// is returned unchanged, and input shorter than six characters throws.
	String billmonth=lbillmonth.substring(4, 6);
	if(billmonth.equals("01"))
	{
		billmonth="Jan";
	}
	else if(billmonth.equals("02"))
	{
		billmonth="Feb";
	}
	else if(billmonth.equals("03"))
	{
		billmonth="Mar";
	}
	else if(billmonth.equals("04"))
	{
		billmonth="Apr";
	}
	else if(billmonth.equals("05"))
	{
		billmonth="May";
	}
	else if(billmonth.equals("06"))
	{
		billmonth="Jun";
	}
	else if(billmonth.equals("07"))
	{
		billmonth="Jul";
	}
	else if(billmonth.equals("08"))
	{
		billmonth="Aug";
	}
	else if(billmonth.equals("09"))
	{
		billmonth="Sep";
	}
	else if(billmonth.equals("10"))
	{
		billmonth="Oct";
	}
	else if(billmonth.equals("11"))
	{
		billmonth="Nov";
	}
	else if(billmonth.equals("12"))
	{
		billmonth="Dec";
	}
	return billmonth;
	
}

public int maximum(String[] unitconsumed)
{
	int mxm=0;
	Log.e("float","flaot"+ Arrays.toString(unitconsumed));
		for (int i = 0; i < unitconsumed.length; i++)
		{
			if(unitconsumed[i] == null)
			{
				// missing readings are skipped
			}
			else
			{
				if((int)Float.parseFloat(unitconsumed[i]) > mxm)
				{
					
					mxm=(int)Float.parseFloat(unitconsumed[i]);
				
				}
			}
		}
	// Null readings are skipped and the rest are truncated to int against a start of 0, so
	// {"45.7", null, "120.2"} gives 120 and returns 220; an empty array returns 100.
	return mxm+100;
}







}
