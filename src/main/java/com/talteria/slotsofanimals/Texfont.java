/*
 * Draws text from a texture atlas laid out as an 8 by 8 grid of glyph cells. The constructor
 * builds a character-to-cell table, and spacestring sets blending and walks the string. drawchar
 * looks up each character's cell, and drawcell emits one quad whose top and bottom vertices take
 * the colours from settopcolor and setbottomcolor, giving a vertical gradient. The atlas texture
 * comes from settexture.
 */
package com.talteria.slotsofanimals;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texfont {
	int mytexture;
	/**
	 * Indexed by character code. Letters of both cases share cells 0 to 25 and digits use 32 to
	 * 41. Any character not set maps to cell 0, the same as 'a'. Codes of 256 or more fall outside
	 * the table.
	 */
	char[] charmap;

	float topr = 1.0f, topg = 1.0f, topb = 1.0f;
	float botr = 1.0f, botg = 1.0f, botb = 1.0f;
	
	void drawcell(int cellnum, float startx, float starty, float width, float height, GL10 gl)
	{
		// Maps a cell index to atlas coordinates: column cellnum % 8 and row cellnum / 8, each one
		// eighth wide; e.g. digit '7' is cell 39, giving x 0.875 and y 0.5.
		float x = cellnum % 8;
		x = x / 8;
		float y = cellnum / 8;
		y = y / 8;
		
		gl.glColor4f(topr, topg, topb, 1.0f);
		
		// The top two vertices take the top colour and the bottom two the bottom colour, so the
		// glyph shades vertically.
		float colorvals[] = new float[16];
		colorvals[0] = topr; colorvals[1] = topg; colorvals[2] = topb; colorvals[3] = 1;
		colorvals[4] = topr; colorvals[5] = topg; colorvals[6] = topb; colorvals[7] = 1;
		colorvals[8] = botr; colorvals[9] = botg; colorvals[10] = botb; colorvals[11] = 1;
		colorvals[12] = botr; colorvals[13] = botg; colorvals[14] = botb; colorvals[15] = 1;
		
	    float[] texcoords = new float[]
	    {
	           x,y,
	           .125f + x,y,
	           0.125f + x, 0.125f + y,
	           x, 0.125f + y              
	    };
	                
	    // The quad hangs down from (startx, starty) by height.
	    float[] vercoords = new float[]
	    {
	           startx,starty,
	           startx + width, starty,
	           startx + width, starty - height,
	           startx, starty - height
	    };
	               
	    FloatBuffer tfb = Utils.directFloatBuffer(texcoords);
	    FloatBuffer vfb = Utils.directFloatBuffer(vercoords);
	    FloatBuffer cfb = Utils.directFloatBuffer(colorvals);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mytexture);
	                
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	    gl.glColorPointer(4, GL10.GL_FLOAT, 0, cfb);
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tfb);
	    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vfb);
	    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	    gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);


	}
	void drawchar(char ch, float startx, float starty, float width, float height, GL10 gl)
	{
		drawcell(charmap[ch], startx, starty, width, height, gl);
	}

	Texfont()
	{
		charmap = new char[256];
		int ctr;
		for (ctr = 0; ctr < 26; ctr++)
			charmap['a' + ctr] = (char)ctr;
		for (ctr = 0; ctr < 26; ctr++)
			charmap['A' + ctr] = (char)ctr;
		
		for (ctr = 0; ctr < 10; ctr++)
			charmap['0' + ctr] = (char)(ctr + 32);
	
		charmap['.'] = 48;
		charmap['$'] = 49;
		charmap[','] = 50;
		charmap[';'] = 51;
		charmap[':'] = 52;
		charmap[' '] = 27;
	}

	void settexture(int t)
	{
		mytexture = t;
	}
	
	public void settopcolor(float r, float g, float b)
	{
		topr = r;
		topg = g;
		topb = b;
	}
	 
	public void setbottomcolor(float r, float g, float b)
	{
		botr = r;
		botg = g;
		botb = b;
	}

	/**
	 * Each character advances by charwidth + spacing. With the 0.07 and -0.025 that SlotMachine
	 * passes, the step is 0.045, so the cells overlap and the fifth character starts 0.18 right of
	 * startx.
	 */
	public void spacestring(String mystring, float startx, float starty, float charwidth, float charheight, float spacing, GL10 gl)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);  
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mytexture);  
		for (int ctr = 0; ctr < mystring.length(); ctr++)
			drawchar(mystring.charAt(ctr), startx + ((charwidth + spacing) * ctr), 
					starty, charwidth, charheight, gl);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);  

	}
}
