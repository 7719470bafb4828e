// Stand-in for the cocos2d-x engine's activity: it makes the game's GL view, which here keeps its
// render mode without a GL thread. The engine itself is not part of this project.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	protected GLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}

	static class Cocos2dxGLSurfaceView extends GLSurfaceView {
		private int mRenderMode = RENDERMODE_CONTINUOUSLY;

		Cocos2dxGLSurfaceView(Context context) {
			super(context);
		}

		@Override
		public void setRenderMode(int renderMode) {
			mRenderMode = renderMode;
		}

		@Override
		public int getRenderMode() {
			return mRenderMode;
		}
	}
}
