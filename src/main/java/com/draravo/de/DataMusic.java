/*
 * Plain holder for a track's name, URL and index, which starts at 0.
 */
package com.draravo.de;

public class DataMusic {
	public String MusicName;
	public String MusicUrl;
	public int MusicIndex = 0;   
	public DataMusic()
	{
		
	}
 

}
