package com.talteria.slotsofanimals;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A reel is a 16-segment cylinder whose 8 texture symbols are shown in a shuffled order fixed at
 * construction.
 */
public class Reel {
			
			
	
		char permutation[]=new char[8];
	
	// Maps a position on the reel to the shuffled symbol's texture position
	float getYtexture(float initialy)
	{
		// The input is a fraction of a full turn, 0 to 1. The 0.001 nudge keeps values that
		// rounding lands just below a slot boundary in the intended slot. For example, 0.25 gives
		// 2.008, which is slot 2 with remainder 0.008. If permutation[2] is 5, the result is
		// 5.008/8, about 0.626.
		float trueintervalfloat	=	(float) (initialy+.001);
		float explodedfloat		=	trueintervalfloat*8;
		int exploded	=	(int) explodedfloat;
		// The slot is clamped to 0..7 so the index stays inside permutation.
		if(exploded<0)exploded=0;
		if(exploded>7)exploded=7;
		float remainder	=	explodedfloat-exploded;
		int newoffset	=	permutation[exploded];
		float newy		=	(newoffset+remainder)/8;
		
		return(newy);
	}
	
	
	
	
	public Reel()
	{
		int ctr;
		for(ctr=0;ctr<8;ctr++)
			permutation[ctr]=(char) ctr;
		// permutation starts as the identity 0..7 and is then shuffled, so each symbol appears
		// exactly once.
		Shuffle.shuffle(permutation);
	}
	
	
	
	
	
	void drawreel(GL10 gl)
	{
		float angle	=	0.0f;
		float M_PI=	(float) Math.PI;
		float increment=M_PI/8;
		// The step is pi/8, so the loop draws 16 segments, two per symbol. The bound 6.28 is just
		// under 2*pi, which prevents a 17th segment.
		for(angle=0;angle<6.28;angle+=increment)		
		{
		
			FloatBuffer vfb = Utils.directFloatBuffer(new float[100]);
			FloatBuffer tfb = Utils.directFloatBuffer(new float[100]);
			FloatBuffer nfb = Utils.directFloatBuffer(new float[100]);
			
			float y	=	(float) java.lang.Math.sin(angle);
			float z	=	(float) java.lang.Math.cos(angle);
			float texturey=	angle/(2*M_PI);
			texturey=getYtexture(texturey);
			// One quad segment of the reel
			
		
			tfb.put(0);
			tfb.put(texturey);
			nfb.put(0);
			nfb.put(y);
			nfb.put(z);
			vfb.put(-0.39f);
			vfb.put(y);
			vfb.put(z);		
			
			tfb.put(1);
			tfb.put(texturey);		
			nfb.put(0);
			nfb.put(y);
			nfb.put(z);
			vfb.put(0.39f);
			vfb.put(y);
			vfb.put(z);		
			
			float nexty=	(float) java.lang.Math.sin(angle+increment);
			float nextz=	(float) java.lang.Math.cos(angle+increment);
			// The far edge adds 1/16 to the remapped start rather than remapping again, so each
			// segment shows a continuous half of one symbol.
			float nexttexturey= 	texturey+increment/(2*M_PI);
			

			tfb.put(1);
			tfb.put(nexttexturey);
			nfb.put(0);
			nfb.put(nexty);
			nfb.put(nextz);
			vfb.put(0.39f);
			vfb.put(nexty);
			vfb.put(nextz);		
			
			tfb.put(0);
			tfb.put(nexttexturey);
			nfb.put(0);
			nfb.put(nexty);
			nfb.put(nextz);
			vfb.put(-0.39f);
			vfb.put(nexty);
			vfb.put(nextz);		
			
			
			// GL reads each buffer from its position, so the buffers go back to their start.
			vfb.flip(); tfb.flip(); nfb.flip();
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			
			// Using the texture mapping buffer to "tell" the reel
			// which part of the texture to show
			gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,tfb);
			
			// Using the normal mapping buffer to light the reel
			gl.glNormalPointer(GL10.GL_FLOAT, 0, nfb);
	        
			gl.glVertexPointer(3,GL10.GL_FLOAT, 0, vfb);
			// Draw the vertices as triangle fan
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);	        
			//Disable the client state before leaving
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		
		}
	}
	
	/**
	 * Maps an angle to the symbol in 45 degree bins, with the bin shifted back by one. For
	 * example, 100 degrees gives bin 2, then (2+7)%8=1, which returns permutation[1].
	 */
	int getvalue(float angindegrees)
	{
		int ctr=(int)angindegrees;
		ctr=ctr%360;
		ctr=ctr/45;
		ctr=(ctr+7)%8;
		return(permutation[ctr]);
	}
	
	
	
}
