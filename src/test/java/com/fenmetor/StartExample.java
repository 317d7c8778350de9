/*
 * Adds three song files to the host, opens the main activity and walks its decor view for visible
 * text. It then draws that view into a bitmap, relying on native graphics mode so the saved PNG
 * holds real pixels.
 */
package com.fenmetor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmetor.futuremusic.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would (README: mvn -B test -Dtest=StartExample): the host's part, then
 * MyApplication and MainActivity; prints the screen's visible texts and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Host.start();
		Host.addSong("Music", "稻香的风", "张杰", 1, "晴天集", 11, 215000, 4000);
		Host.addSong("Music", "Blue Morning", "Lina", 2, "Sky", 12, 183000, 4000);
		Host.addSong("Music/short", "Short Cut", "Lina", 2, "Sky", 12, 30000, 4000);
		MainActivity activity = Host.main().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Visible texts:");
		print(root);
		// The bitmap takes the decor view's laid-out size, so the screenshot covers the whole
		// window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screenshot.png");
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screenshot.png");
	}

	private void print(View view) {
		// A view that is not shown is skipped with its whole subtree, since none of its children
		// can be visible either.
		if (!view.isShown()) {
			return;
		}
		// Buttons extend TextView and are printed too; text views with empty text are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
