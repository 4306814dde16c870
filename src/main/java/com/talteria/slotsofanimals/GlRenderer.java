package com.talteria.slotsofanimals;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for the slot machine scene. It loads the textures when the surface is created, then
 * draws the machine and advances its physics on each frame.
 */
public class GlRenderer  implements GLSurfaceView.Renderer
{
	private Context context;

	public GlRenderer(Context ctx)
	{
		context=ctx;
	}
	
		// Handles to our texture objects
		private IntBuffer texturesBuffer;
	
	/**
	 * These static handles hold GL texture names. They are only meaningful on the GL context that
	 * created them.
	 */
	public static int thereelblur;
	public static int theClouds;
	public static int theTree;
	public static int theSun;
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{
			// Set the shading model to GL_SMOOTH
			// (as opposed to GL_FLAT which requires much less calculations).
			gl.glShadeModel(GL10.GL_SMOOTH);
		
			// Set the background color to black ( rgba ).
			gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			
			// A depth clear of 1.0 with GL_LEQUAL lets fragments at the far plane still pass the
			// depth test.
			gl.glClearDepthf(1.0f);                
			// Enable Depth Testing
			gl.glEnable(GL10.GL_DEPTH_TEST);
			// Set The Type Of Depth Test To Less-Than or Equal
			gl.glDepthFunc(GL10.GL_LEQUAL);
			// Really Nice Perspective Calculations
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
			
			// Enable Texture Mapping
			gl.glEnable(GL10.GL_TEXTURE_2D);
			
			///////////////////
			// Sets up the textures
			///////////////////
			
			// Get handles to free textures
			texturesBuffer = IntBuffer.allocate(4);
			// The four names are used as 0 back, 1 reel, 2 font and 3 blurred reel. onDrawFrame
			// reads indices 0 to 2 by position, so keep this order.
			gl.glGenTextures(4, texturesBuffer);
			
			// Bind our texture as the current. Future texture operations
			// will modify this named texture.
			gl.glBindTexture(GL10.GL_TEXTURE_2D,texturesBuffer.get(0));

			// Define what size pixels should be used if the texture is 
			// expanded from it's orginal size
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);  

			// Define what size pixels should be used if the texture is 
			// shrunk to be smaller then it's orginal size
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);  

			// Define what the edges of the textures should do.
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);		
			
			// Get and set the texture from the R.drawable directory
			Bitmap bitmap = Utils.getTextureFromBitmapResource( context,
			          R.drawable.back );
			// texImage2D copies the pixels into the bound texture, so the bitmap can be recycled
			// right after.
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			
			
			///////////////////
			// This is the texture for the reel
			// for details see the comments in the above code
			gl.glBindTexture(GL10.GL_TEXTURE_2D,texturesBuffer.get(1));

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);  
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);  
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);		
		    bitmap = Utils.getTextureFromBitmapResource( context,
			          R.drawable.thereel );
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			
			
			///////////////////
			// This is the texture for the font
			// for details see the comments in the above code
			gl.glBindTexture(GL10.GL_TEXTURE_2D,texturesBuffer.get(2));

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);  
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);  
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);		
		    bitmap = Utils.getTextureFromBitmapResource( context,
			          R.drawable.myfonty );
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			
			
			///////////////////
			// This is the texture for the blurred reel
			// for details see the comments in the above code
			gl.glBindTexture(GL10.GL_TEXTURE_2D,texturesBuffer.get(3));

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);  
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);  
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);		
		    bitmap = Utils.getTextureFromBitmapResource( context,
			          R.drawable.thereelblur );
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			thereelblur=texturesBuffer.get(3);
			
			
			// Each call generates a new texture name. These run again whenever the surface is
			// recreated.
			theClouds=	getTexture(gl,R.drawable.cloud512c);
			theTree=	getTexture(gl,R.drawable.tree221);
			theSun=	getTexture(gl,R.drawable.newsun3);
			
			
		}
		
	
		/**
		 * Generates one texture, sets linear filtering with clamped edges, uploads the drawable
		 * and returns the new GL name. It must run on the GL thread with a current context.
		 */
		int getTexture(GL10 gl,int id)		
		{
			
			
			IntBuffer texturesBuffer;
			
			texturesBuffer = IntBuffer.allocate(1);
			gl.glGenTextures(1, texturesBuffer);
			
			
		
			gl.glBindTexture(GL10.GL_TEXTURE_2D,texturesBuffer.get(0));

		
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);  

			
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);  

			
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);		
			
		
			Bitmap bitmap = Utils.getTextureFromBitmapResource( context,
			          id );
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			
			
			
			return texturesBuffer.get(0);
			
		}
	
		SlotMachine slotmachine	=	new SlotMachine();
		
		void startrolling()
		{
			// Spinning is only started here. The motion itself advances in physicsproc on the
			// render thread.
			slotmachine.roll();
		}
		
		
		
		public void onDrawFrame(GL10 gl) 
		{
			
			// switchToGame is set from another thread. The swap runs once, then the flag is
			// cleared so later frames skip it.
			if(SlotApp.switchToGame)
			{
				SlotApp gla=(SlotApp) SlotApp.myActivity;
				// Views belong to the UI thread, so the new game view is made and shown there.
				gla.runOnUiThread(() -> {
				gla.surface=new GLSurfaceView(SlotApp.myActivity);
				gla.renderer=new GlRenderer(SlotApp.myActivity);
				gla.surface.setRenderer(gla.renderer);
				SlotApp.myActivity.setContentView(gla.surface);		
				});
				SlotApp.switchToGame=false;
			}
			
				
			// Clears the screen and depth buffer.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			// Replace the current matrix with the identity matrix
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			gl.glLoadIdentity();

			{			
				// Bind the texture according to the set texture filter
				slotmachine.setbacktexture(texturesBuffer.get(0));
				// Handles are passed every frame because texturesBuffer is replaced whenever the
				// surface is recreated.
				slotmachine.setreeltexture(texturesBuffer.get(1));
				slotmachine.setfonttexture(texturesBuffer.get(2));	
				slotmachine.draw(gl);
			}
			
			// Run 25 physics steps per elapsed second
			if(lasttime!=0)
			{
				long curtime=System.currentTimeMillis();
				// Physics runs at a fixed 25 steps per second of wall time. For example, 100 ms
				// elapsed gives 2.5, which runs 2 steps. lasttime then resets to now, so the
				// leftover 20 ms is dropped. Under 40 ms gives zero steps and leaves lasttime
				// unchanged, so time keeps accumulating until a step is due.
				long amt=curtime-lasttime;
				float numphys=((float)amt)/1000*25;
				int numphysi=(int)numphys;
				for(int ctr=0;ctr<numphysi;ctr++)
				{
					slotmachine.physicsproc();
					lasttime=System.currentTimeMillis();
				}
			}
			else
				lasttime=System.currentTimeMillis();
			
			
		}

		/**
		 * Zero means no frame has run yet. The first frame only records the time.
		 */
		long lasttime=0;
		
		
		/**
		 * A height of 0 is raised to 1 for the viewport. The projection uses a fixed 1.33 aspect,
		 * not width/height.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) 
		{
			// Sets the current view port to the new size.
			gl.glViewport(0, 0, width, height==0 ? 1 : height);

			// Select the projection matrix
			gl.glMatrixMode(GL10.GL_PROJECTION);
			// Reset the projection matrix
			gl.glLoadIdentity();
			// Set the clipping volume
			GLU.gluPerspective(gl, 60.0f,1.33f, 0.1f, 100.0f);
			
		}

	}
