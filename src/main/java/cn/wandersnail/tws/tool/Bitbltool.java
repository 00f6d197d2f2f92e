/*
 * Converts between one byte and eight booleans, with index 0 holding the most significant bit in
 * both directions.
 */
package cn.wandersnail.tws.tool;

import java.util.Arrays;

public class Bitbltool
{
	
 
	
	public static void main2(String[] args) {
	  
		System.out.println(0x08);
		System.out.println(0x35);
		
		boolean[] aa = getBooleanArray((byte) 0x35);  
		
		System.out.println(Arrays.toString(aa));
		
		boolean[] boolArr = new boolean[]{false,false,true,true,false,true,false,true};
		byte aByte = getByte(boolArr);
		System.out.println(aByte);

	}

	public static boolean[] getBooleanArray(byte b)  
	{  
		boolean[] array =new boolean[8];  
	  
		for (int i = 7; i >= 0; i--)  
		{  
		    // Filling from index 7 downward reads the low bit first. For example, 0x35 gives
		    // false, false, true, true, false, true, false, true, and getByte turns that back into
		    // 53.
		    array[i] = (b & 1) == 1;  
		    b = (byte) (b >> 1);  
		}  
		return array;  
	}  
	  
	public static byte getByte(boolean[] array){
	  
	byte b=0;
	if(array!=null&&array.length>0){
	  
	for(byte i=0;i<=7;i++){
	  
	 if (array[i]){
	  
	  b +=(0x01 <<(7-i));
	  
	 }
	  
	}
	  
	}
	  
	return b;
	  
	}
}
