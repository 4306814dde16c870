/*
 * Runs a five-reel slot game: roll starts a spin and takes the bet, physicsproc advances the reel
 * angles once per frame and calls checkwin on the frame the machine goes from moving to stopped,
 * and draw renders the backdrop, credit text, turning reels and animated overlays. The three
 * per-reel arrays share one index. Positions are angles in degrees passed straight to glRotatef,
 * with a symbol every 45 degrees. Money and wins are kept in cents. The shared
 * SlotApp.StoppingEarly flag is set by a roll made during a spin and switches physicsproc into
 * snap-to-symbol stepping until every reel rests aligned.
 */
package com.talteria.slotsofanimals;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SlotMachine {
	int backtexture;
	int mytexture;
	
	float sunx = 0.0f;
	float cloudRot = 0.0f;
	float grassx = 0.0f;
	Reel[] reels;
	/**
	 * Per-reel speed in degrees per frame; zero means stopped, and any nonzero entry makes
	 * ismoving true.
	 */
	int[] velocities;
	/**
	 * Per-reel angle in degrees; it grows without wrapping, and only its remainder modulo 45
	 * decides alignment.
	 */
	int[] positions;
	Texfont thefont;
	/**
	 * Balance in cents: 2000 shows as $20.00 and each roll costs 25.
	 */
	int money;
	int lastwin;
	
	boolean ismoving()
	{
		return ((velocities[0] != 0) ||
			(velocities[1] != 0) ||
			(velocities[2] != 0) ||
			(velocities[3] != 0) ||
			(velocities[4] != 0));
	}
	
	/**
	 * Pays only for runs that start at the leftmost reel, testing the longest run first so exactly
	 * one payout applies; e.g. values 3,3,3,1,3 match reels 0 to 2 only and pay 500 cents ($5.00).
	 */
	void checkwin()
	{
		lastwin = 0;
		int []values = new int[5];
		values[0] = reels[0].getvalue(positions[0]);
		values[1] = reels[1].getvalue(positions[1]);
		values[2] = reels[2].getvalue(positions[2]);
		values[3] = reels[3].getvalue(positions[3]);
		values[4] = reels[4].getvalue(positions[4]);
		
		if ((values[0] == values[1]) && 
			(values[1] == values[2]) &&
			(values[2] == values[3]) &&
			(values[3] == values[4]))
		{
			// 5 of a kind: jackpot
			lastwin = 20000;
			money += lastwin;
			SlotApp.cheerAudio.start();
		} else	if ((values[0] == values[1]) && 
				(values[1] == values[2]) &&
				(values[2] == values[3]))
			{
				// 4 of a kind: big win
				lastwin = 2500;
				money += lastwin;
				SlotApp.cheerAudio.start();
			} else	if ((values[0] == values[1]) && 
					(values[1] == values[2]))
				{
					// 3 of a kind: a few coins
					lastwin = 500;
					money += lastwin;
					SlotApp.cheerAudio.start();
				} else	if (values[0] == values[1])
					{
						// 2 of a kind: a dollar
						lastwin = 100;
						money += lastwin;
						SlotApp.cheerAudio.start();
					}
}
	
	/**
	 * Called once per frame. A reel only loses speed once the reel to its left has stopped, so the
	 * reels come to rest from left to right.
	 */
	public void physicsproc()
	{
		// Captured before moving, so checkwin runs only on the frame where motion ends and not on
		// every idle frame.
		boolean ismovingatstart = ismoving();
		
		// Early stopping ends only when every reel is at rest on a multiple of 45.
		if ((!ismovingatstart) &&
			(positions[0] % 45 == 0) &&
			(positions[1] % 45 == 0) &&
			(positions[2] % 45 == 0) &&
			(positions[3] % 45 == 0) &&
			(positions[4] % 45 == 0))
		{
			SlotApp.StoppingEarly = false;
		}
		
		for (int ctr = 0; ctr < 5 ; ctr++)
		{
			//move
			if (SlotApp.StoppingEarly)
			{
				// Movement is capped at 15 minus the reel index (15 for the first reel, 11 for the
				// last), so starting speeds up to 29 still move left reels slightly faster.
				int additive = Math.min(velocities[ctr],15 - ctr);
				// An unaligned reel creeps one degree per frame. Stepping one degree at a time
				// means it cannot skip past the next multiple of 45, where it stops at once.
				if (positions[ctr] % 45 != 0)
					additive = 1;
				for (int ctr2 = 0; ctr2 < additive; ctr2++)
				{
					positions[ctr]++;
					if (positions[ctr] % 45 == 0)
					{
						velocities[ctr] = 0;
						break;
					}
				}
			} else
			{
				positions[ctr] = positions[ctr] + Math.min(velocities[ctr],15 - ctr);
			}
			// blocking
			if ((ctr <= 0) ||
				(velocities[ctr - 1] <= 0))
			{
				// Only the first reel, or a reel whose left neighbour has stopped, slows by one;
				// the others keep their speed.
				velocities[ctr]--;
				if (velocities[ctr] < 0) velocities[ctr] = 0;
				// Speed is held at 10 until the angle is a multiple of 45. From there the
				// remaining speeds 9, 8, ..., 1 add up to exactly 45 degrees, so the reel stops on
				// the next symbol; e.g. aligned at 90, it moves 9+8+...+1 and ends at 135.
				if (velocities[ctr] == 9)
					if (positions[ctr] % 45 != 0)
					{
						velocities[ctr] = 10;
						// Moving 10 per frame only reaches angles with the same remainder mod 5,
						// so an angle not divisible by 5 could never align. The one-degree nudge,
						// on about one frame in five, shifts that remainder until it can.
						if (((int)(Math.random() * 5)) == 0)
							positions[ctr]++;
					}
			}
		}//for all reels
		// Runs checkwin once, on the frame the last reel stops.
		if ((ismovingatstart) && (!ismoving()))
			checkwin();
	}
	
	SlotMachine()
	{
		reels = new Reel[5];
		reels[0] = new Reel();
		reels[1] = new Reel();
		reels[2] = new Reel();
		reels[3] = new Reel();
		reels[4] = new Reel();
		velocities = new int[5];
		positions = new int[5];
		positions[0] = 0;
		positions[1] = 0;
		positions[2] = 0;
		positions[3] = 0;
		positions[4] = 0;
		velocities[0] = 0;
		velocities[1] = 0;
		velocities[2] = 0;
		velocities[3] = 0;
		velocities[4] = 0;
		thefont = new Texfont();
		money = 2000;
		lastwin = 0;
	}
	
	void setfonttexture(int ft)
	{
		thefont.settexture(ft);
	}
	
	void setreeltexture(int rt)
	{
		mytexture = rt;
	}
	
	void setbacktexture(int bt)
	{
		backtexture = bt;
	}
	
	/**
	 * While reels are spinning, a second roll only requests an early stop and charges nothing.
	 */
	void roll()
	{
		if (!ismoving())
		{
			for (int ctr = 0; ctr < 5; ctr++)
			{
				// Each reel gets its own random speed from 10 to 29.
				velocities[ctr] = 10 + ((int) (Math.random() * 20));
			}
			money -= 25;
			lastwin = 0; //reset for next display
		} else
			SlotApp.StoppingEarly = true;
	}
	
	/**
	 * Called every frame. It translates without resetting the matrix until after the reels, so it
	 * relies on the caller's modelview setup. The sun, tree and cloud animations advance by fixed
	 * steps per call, so their speed follows the frame rate.
	 */
	void draw(GL10 gl)
	{
		gl.glDisable(GL10.GL_LIGHTING);
		// With depth writes off, the backdrop never hides the reels and text drawn after it.
		gl.glDepthMask(false);

		gl.glTranslatef(0.0f,0.0f,-1.0f);
		gl.glColor4f(1.0f,1.0f,1.0f,1.0f); 
		gl.glEnable(GL10.GL_TEXTURE_2D);  
		gl.glBindTexture(GL10.GL_TEXTURE_2D, backtexture);  
		float[] myverts = new float[8];
		myverts[0] = -.77f;
		myverts[1] = .58f;
		
		myverts[2] = .77f;
		myverts[3] = .58f;
		
		myverts[4] = .77f;
		myverts[5] = -.58f;
		
		myverts[6] = -.77f;
		myverts[7] = -.58f;
		FloatBuffer fb = Utils.directFloatBuffer(myverts);
		float []mytex = new float[8];

		mytex[0] = 0; 					mytex[1] = 1;
		mytex[2] = 1;					mytex[3] = 1;
		mytex[4] = 1; 					mytex[5] = 0;
		mytex[6] = 0;					mytex[7] = 0;

		FloatBuffer tfb = Utils.directFloatBuffer(mytex);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tfb);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fb);

		gl.glPushMatrix();
		gl.glScalef(1.0f,2.1f,1.0f);

		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glPopMatrix();
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		
		gl.glDepthMask(true);
		
		thefont.settopcolor(1.0f,1.0f,0.0f);   
		thefont.setbottomcolor(1.0f,0.5f,0.5f);
		String centstring;
		// Cents are split off and zero-padded: 2475 shows as $24.75 and 2005 as $20.05.
		int dollars = money/100;
		int cents = money % 100;
		if (cents < 10)
			centstring = "0" + cents;
		else
			centstring = "" + cents;
		String moneystring = "Credits: $" + dollars +"." + centstring;
		thefont.spacestring(moneystring,.05f,-.5f,.07f,.07f, -.025f, gl);
		String lastwinstring = "Last win: $"; 
		int lastdollars = lastwin/100;
		int lastcents = lastwin % 100;
		if (lastcents < 10)
			centstring = "0" + lastcents;
		else
			centstring = "" + lastcents;
		lastwinstring += lastdollars + "." + centstring;
		thefont.spacestring(lastwinstring,-.75f,-.5f,.07f,.07f, -.025f, gl);
		
		gl.glEnable(GL10.GL_LIGHTING);
		 
		float[] LightAmbient = new float[4];
		LightAmbient[0] = 0.01f;
		LightAmbient[1] = 0.01f;
		LightAmbient[2] = 0.01f;
		LightAmbient[3] = 10f;
		
		float[] LightDiffuse = new float[4];
		LightDiffuse[0] = 0.8f;
		LightDiffuse[1] = 0.8f;
		LightDiffuse[2] = 0.8f;
		LightDiffuse[3] = 10f;
		
		float[] LightPosition = new float[4];
		LightPosition[0] = 0;
		LightPosition[1] = 0;
		LightPosition[2] = 10f;
		LightPosition[3] = 1f;
		
		
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, LightAmbient, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, LightDiffuse, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, LightPosition, 0);
		gl.glEnable(GL10.GL_LIGHT0);
		 
		gl.glEnable(GL10.GL_TEXTURE_2D);  
		
		
		
		gl.glTranslatef(0.0f,0.0f,-3.5f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mytexture);
		gl.glCullFace(GL10.GL_BACK);
		// Clearing depth here lets the reels draw over everything from the backdrop pass.
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);

		gl.glScalef(1.71f,2.65f,.01f);
		// Starting 2.4 to the left and stepping 0.8 per reel places the five reels at -1.6, -0.8,
		// 0, 0.8 and 1.6 in the scaled space.
		gl.glTranslatef(-2.4f,0.0f,0.0f);
		gl.glRotatef(-22.5f,1.0f,0.0f,0);
		for (int ctr = 0; ctr< 5 ; ctr++)
		{
			// A reel with any speed left uses the blur texture.
			if (velocities[ctr] > 0)
				gl.glBindTexture(GL10.GL_TEXTURE_2D, GlRenderer.thereelblur);
			else
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mytexture);
			gl.glTranslatef(.8f,0.0f,0.0f);
			gl.glPushMatrix();
			// The reel's angle in degrees becomes its rotation about the x axis.
			gl.glRotatef(positions[ctr],1.0f,0.0f,0.0f);
			reels[ctr].drawreel(gl);       	
			gl.glPopMatrix();
		}
		// The text is drawn again in red from a reset matrix at z -1, at the same positions as the
		// first pass.
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f,0.0f,-1.0f);
		gl.glDisable(GL10.GL_LIGHTING); 
		
		thefont.settopcolor(1.0f,0.0f,0.0f);   
		thefont.setbottomcolor(1.0f,0.0f,0.0f);
		thefont.spacestring(lastwinstring,-.75f,-.5f,.07f,.07f, -.025f, gl);
		thefont.spacestring(moneystring,.05f,-.5f,.07f,.07f, -.025f, gl);
		gl.glDisable(GL10.GL_CULL_FACE);
		
		// Clouds turn 10 degrees per frame. The overlay is shifted before drawing, so its centre
		// swings around the rotation point.
		cloudRot += 10.0f; 
		gl.glPushMatrix();
		gl.glScalef(2.3f,2.3f,1.0f);
		gl.glRotatef(cloudRot,0.0f,0.0f,1.0f);
		drawCloudOverlay(gl);
		gl.glPopMatrix();
		grassx += .1;
		gl.glPushMatrix();
		// The tree sways sideways by 0.5 times sin(grassx), and grassx grows by 0.1 per frame.
		gl.glTranslatef((float)(0.0 + .5*Math.sin(grassx)),0.0f,0.0f);
		gl.glScalef(2.7f,2.3f,1.0f);
		drawOverlay(gl, GlRenderer.theTree);
		gl.glPopMatrix();
		
		sunx += .05;
		gl.glPushMatrix();
		// The sun bobs vertically around 0.7 with an amplitude of 0.5.
		gl.glTranslatef(0.0f,(float)(.7f + .5*Math.sin(sunx)),0.0f);
		gl.glScalef(2.3f,2.3f,1.0f);
		drawOverlay(gl, GlRenderer.theSun);
		gl.glPopMatrix();
		
	}
	
	/**
	 * Draws an alpha-blended textured quad with the backdrop's geometry, shifted down by 0.2. The
	 * closing +0.2 undoes only that shift and not the z move, so callers wrap it in push and pop.
	 * It resets the texture matrix before returning.
	 */
	void drawOverlay(GL10 gl, int textureId)
	{
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		FloatBuffer fb = Utils.directFloatBuffer( new float[] { -0.77f, 0.58f, 
				0.77f, 0.58f,   
				0.77f, -0.58f,   
				-0.77f, -0.58f });
		FloatBuffer tfb = Utils.directFloatBuffer(new float[] { 0, 1, 1, 1, 1,
				0, 0, 0 });

		gl.glTranslatef(0.0f, 0.0f, -1.0f);
		gl.glTranslatef(0.0f, -0.2f,0.0f);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tfb);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fb);

		gl.glPushMatrix();
		gl.glScalef(1.0f, 2.1f, 1.0f);

		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glPopMatrix();
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glDisable(GL10.GL_BLEND);
		gl.glTranslatef(0.0f,.2f,0.0f);
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
	
	/**
	 * Works like drawOverlay but always uses the cloud texture and shifts the quad 0.6 down, so
	 * the caller's rotation swings its centre around the origin.
	 */
	void drawCloudOverlay(GL10 gl)
	{
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		FloatBuffer fb = Utils.directFloatBuffer( new float[] { -0.77f, 0.58f, 
				0.77f, 0.58f,   
				0.77f, -0.58f,   
				-0.77f, -0.58f });
		FloatBuffer tfb = Utils.directFloatBuffer(new float[] { 0, 1, 1, 1, 1,
				0, 0, 0 });

		gl.glTranslatef(0.0f, 0.0f, -1.0f);
		gl.glTranslatef(0.0f, -0.6f,0.0f);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, GlRenderer.theClouds);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tfb);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fb);

		gl.glPushMatrix();
		gl.glScalef(1.0f, 2.1f, 1.0f);

		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glPopMatrix();
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glDisable(GL10.GL_BLEND);
		gl.glTranslatef(0.0f,.6f,0.0f);
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
}
