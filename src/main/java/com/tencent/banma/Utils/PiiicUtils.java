/*
 * Bitmap helpers that capture views as bitmaps, stack two images, tile a watermark, rotate photos
 * by their EXIF orientation, and save JPEG or PNG files into a "saveImage" folder followed by a
 * media-scanner broadcast. compressUtils chains the pieces for each path: it reads the EXIF angle,
 * decodes a reduced bitmap through ImageUtil, rotates it if needed, then saves it with
 * saveImageToGallery. Several methods recycle the bitmaps they are given (rotateBitmapByDegree,
 * saveImageToGallery), so a caller must not use an input bitmap after passing it in. Out-of-memory
 * cases are handled by one System.gc() and a single retry.
 */
package com.tencent.banma.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片工具类
 * 
 */

public class PiiicUtils {
	private static String TAG = "Listview and ScrollView item 截图:";

	/**
	 * 上下拼接两张图片
	 * 
	 * @return
	 */
	public static Bitmap add2Bitmap(Bitmap first, Bitmap second) {
		// Second is enlarged by 1.08, then first is scaled to the same width: a 1000 px second
		// becomes 1080, and a 540 px first gets factor 2.0 and also becomes 1080.
		second = ImageUtil.scaleImg(second, 1.08f);
		first = ImageUtil.scaleImg(first,
				second.getWidth() / (float) first.getWidth());
		int width = second.getWidth();
		// The 100 extra rows sit below the second image, because first is drawn at y = 0 and
		// second directly under it.
		int height = first.getHeight() + second.getHeight() + 100;
		Bitmap result = null;
		try {
			// On OutOfMemoryError, the allocation is retried once after a GC; if that also fails,
			// null is returned.
			result = Bitmap.createBitmap(width, height, Config.RGB_565);
		} catch (OutOfMemoryError e) {
			System.gc();
			try {
				result = Bitmap.createBitmap(width, height, Config.RGB_565);
			} catch (OutOfMemoryError e2) {
				return result;
			}
		}
		Canvas canvas = new Canvas(result);

		canvas.drawBitmap(first, 0, 0, null);
		canvas.drawBitmap(second, 0, first.getHeight(), null);
		return result;
	}

	/**
	 * 压缩图片
	 * 
	 * @param mediasPaths
	 * @param context
	 * @return
	 */
	public static ArrayList<String> compressUtils(
			ArrayList<String> mediasPaths, Context context) {
		ArrayList<String> medias = new ArrayList<String>();
		// A null or empty input gives an empty list rather than null.
		if (mediasPaths == null || mediasPaths.size() <= 0) {
			return medias;
		}
		for (String mPath : mediasPaths) {
			// The angle is read from the file on disk before decoding, since the decoded bitmap
			// carries no EXIF data.
			int degree = PiiicUtils.getBitmapDegree(mPath);
			Bitmap bitmap = ImageUtil.reduceImg(mPath);
			Bitmap rotatebitmap;
			String path;
			if (degree != 0) {
				rotatebitmap = PiiicUtils
						.rotateBitmapByDegree(bitmap, degree);
				path = PiiicUtils.saveImageToGallery(context, rotatebitmap);
			} else {
				path = PiiicUtils.saveImageToGallery(context, bitmap);
				rotatebitmap = null;
			}
			// The isRecycled checks are needed because rotateBitmapByDegree recycles the original
			// when it makes a rotated copy, and saveImageToGallery recycles whatever it saves;
			// recycling twice is avoided this way.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			if (rotatebitmap != null && !rotatebitmap.isRecycled()) {
				rotatebitmap.recycle();
			}
			
			
			// The result keeps one entry per input path, in input order. A bitmap that could not
			// be produced or saved adds an empty string.
			medias.add(path);
			
		}
		System.gc();
		return medias;
	}

	/**
	 * 判断是否有存储卡
	 * 
	 * @return
	 */
	public static boolean isHaveSDCard() {
		// Only the MEDIA_MOUNTED state counts; a read-only or removed card falls back to the data
		// directory in the save methods.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return sdCardExist;
	}

	/**
	 * 旋转图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// Positive degrees rotate clockwise, so 90 turns a 400x300 bitmap into 300x400.
		matrix.postRotate(degree);
		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		try {
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (newBitmap == null) {
				newBitmap = bitmap;
			}
			// The input is recycled only when createBitmap produced a different object, since it
			// may return the source itself.
			if (bitmap != newBitmap) {
				bitmap.recycle();
			}
			return newBitmap;
		} catch (OutOfMemoryError e) {
			System.gc();
			// After a GC the rotation is retried once without recycling the input; a second
			// OutOfMemoryError propagates to the caller.
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return newBitmap;
		}
	}

	/**
	 * 获得指定View的快照图片
	 * 
	 * @param v
	 * @return
	 */
	public static Bitmap getViewDrawingCacheBitmap(View v) {
		// The snapshot is of the whole window's root view, not only of v.
		View root = v.getRootView();
		if (!root.isDrawingCacheEnabled()) {
			root.setDrawingCacheEnabled(true);
		}
		// 销毁旧缓存
		root.destroyDrawingCache();
		// 重新获取
		root.buildDrawingCache();
		// 获取图片，复制一份：关闭绘制缓存会回收缓存里的位图
		Bitmap bmp = root.getDrawingCache();
		bmp = bmp == null ? null : bmp.copy(bmp.getConfig(), false);
		// 关闭绘制缓存
		root.setDrawingCacheEnabled(false);
		return bmp;
	}

	/**
	 * 获得指定ScrollView的快照
	 * 
	 * @param scrollView
	 * @return
	 */
	public static Bitmap getScrollViewBitmap(ScrollView scrollView) {
		// 实际高度
		int h = 0;
		Bitmap bitmap = null;
		// The height is the sum of the children's laid-out heights, so views that have not been
		// laid out contribute 0; a total of 0 makes createBitmap throw IllegalArgumentException.
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
		}

		// 创建bitmap
		bitmap = Bitmap.createBitmap(ScreenUtil
				.getScreenWidth(scrollView.getContext()), h,
				Config.ARGB_4444);

		// 创建 对应bitmap的画布
		Canvas canvas = new Canvas(bitmap);
		// The fill comes first, so any area the ScrollView leaves unpainted shows this color in
		// the ARGB_4444 result.
		canvas.drawColor(Color.parseColor("#f2f7fa"));
		// 画布绘制scrollView
		scrollView.draw(canvas);
		return bitmap;
	}

	/**
	 * 获得指定View的快照
	 * 
	 * @param v
	 * @return
	 */
	public static Bitmap viewShot(View v) {
		Bitmap result = null;
		if (null != v) {
			v.setDrawingCacheEnabled(true);
			v.buildDrawingCache();
			// Measuring with UNSPECIFIED lets v report its full content size rather than its
			// on-screen size; nothing is drawn and null is returned when either dimension is 0.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = widthSpec;
			v.measure(widthSpec, heightSpec);
			if (v.getMeasuredWidth() > 0 && v.getMeasuredHeight() > 0) {
				try {
					result = Bitmap
							.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Config.RGB_565);
				} catch (OutOfMemoryError e) {
					System.gc();
					try {
						result = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),
								Config.RGB_565);
					} catch (OutOfMemoryError e2) {
						// Both allocation attempts failed, so null is returned.
						return result;
					}
				}
				
				Canvas canvas = new Canvas(result);
				Paint paint = new Paint();
				canvas.drawBitmap(result, 0, result.getHeight(), paint);
				v.draw(canvas);
			}
		}
		return result;
	}

	/**
	 * 获得失真图片的正确旋转角度
	 * 
	 * @param path
	 * @return
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to an angle; normal, flipped or transposed
			// orientations, and a missing tag, give 0, as does an IOException.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 加水印
	 * 
	 * @param src
	 * @param waterMarkImage
	 * @return
	 */
	public static Bitmap waterMark(Bitmap src, Bitmap waterMarkImage) {
		// The watermark is scaled to src's width, then tiled top-down onto src itself, so src must
		// be a mutable bitmap or the Canvas constructor throws IllegalStateException.
		waterMarkImage = ImageUtil.scaleImg(waterMarkImage, (float) src.getWidth() / waterMarkImage.getWidth());

        int h = src.getHeight();

        Canvas canvas = new Canvas(src);
        
        int go = 0;
        
        // With h = 1000 and a 300 px tile, tiles are drawn at y = 0, 300, 600, 900 and 1200 before
        // go reaches 1500 and the loop stops.
        while(go < waterMarkImage.getHeight() + h){
          canvas.drawBitmap(waterMarkImage, 0, go, null);
          go += waterMarkImage.getHeight();
        }
        return src;
	}

	/**
	 * 保存图片并显示到ImageView
	 * 
	 * @param context
	 * @param bitmap
	 * @param iv
	 * @return
	 */
	public static String saveImage(Context context, Bitmap bitmap,
			ImageView iv) {
		String saveImagePath = "";
		if (bitmap == null) {
			return saveImagePath;
		}
		File folder;
		// 判断是否有存储卡
		if (isHaveSDCard()) {
			folder = Environment.getExternalStorageDirectory();
		} else {
			// 获得当前目录
			folder = Environment.getDataDirectory();
		}

		File appDir = new File(folder, "saveImage");
		if (!appDir.exists()) {
			// mkdir creates only the last level, so the folder under storage root or data
			// directory must already exist.
			appDir.mkdir();
		}
		// Names come from the current millisecond, so two saves within the same millisecond write
		// to the same file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		boolean saved = false;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 keeps the most detail; saved stays false when the file cannot be opened,
			// since FileNotFoundException skips this line.
			saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			saved = false;
			e.printStackTrace();
		}
		// A failed write returns an empty string, with no toast and no scan broadcast.
		if (!saved) {
			return saveImagePath;
		}
		// The string path matches the file written above because it uses the same folder,
		// subfolder and file name.
		saveImagePath = folder + "/saveImage/" + fileName;
		String msg = "保存成功";
		// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + saveImagePath)));
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		// Glide loads the saved file back from disk into iv, not the in-memory bitmap.
		Glide.with(context). load(saveImagePath). into(iv);
		return saveImagePath;
	}

	/**
	 * 保存图片到公共空间
	 * 
	 * @param appContext
	 * @param bmp
	 * @return
	 */
	public static String saveImageToGallery(Context appContext,
			Bitmap bmp) {
		String saveImagePath = "";
		if (bmp == null) {
			return saveImagePath;
		}
		File folder;
		// 判断是否有存储卡
		if (isHaveSDCard()) {
			folder = Environment.getExternalStorageDirectory();
		} else {
			// 获得当前目录
			folder = Environment.getDataDirectory();
		}

		File appDir = new File(folder, "saveImage");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		boolean saved = false;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 50 trades detail for a smaller file, unlike saveImage, which uses 100.
			saved = bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			saved = false;
			e.printStackTrace();
		}

		// bmp is recycled whether or not the write succeeded, so callers such as compressUtils
		// must not draw it afterwards.
		if (bmp != null) {
			bmp.recycle();
		}
		// A failed write returns an empty string, with no scan broadcast.
		if (!saved) {
			return saveImagePath;
		}
		saveImagePath = folder + "/saveImage/" + fileName;
		// 最后通知图库更新
		appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + saveImagePath)));
		return	folder + "/saveImage/" + fileName;
	}

	/**
	 * 删除指定路径的照片并通知图库更新
	 * 
	 * @param filePath
	 * @param context
	 */
	public static void deletephonto(String filePath, Context context) {
		// A null or empty path does nothing, and no broadcast is sent.
		if (Utils.isNullOrEmpty(filePath)) {
			return;
		}
		File cacheFile = new File(filePath);
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		// The scan broadcast is sent even when the file did not exist, so the media store drops
		// any stale entry for that path.
		Intent mIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri data = Uri.fromFile(cacheFile);
		mIntent.setData(data);
		context.sendBroadcast(mIntent);
	}

	/**
	 * 获得listview的截图，并以PNG格式保存到指定路径
	 * 
	 * @param listview
	 * @param filePath 保存文件的路径
	 * @return
	 */
	public static Bitmap getListViewBitmap(ListView listview, String filePath) {
		int h = 0;
		// A ListView holds child views only for the rows currently attached, so the height covers
		// those rows, not the whole adapter.
		for (int i = 0; i < listview.getChildCount(); i++) {
			h += listview.getChildAt(i).getHeight();
		}
		Bitmap bitmap = null;
		bitmap = Bitmap.createBitmap(listview.getWidth(), h, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		listview.draw(canvas);
		
		FileOutputStream out = null;
		try {
			
			out = new FileOutputStream(filePath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// If the file cannot be opened, nothing is written but the bitmap is still returned; write
		// errors are ignored.
		if (out != null) {
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {

			}
		}
		return bitmap;
	}

	/**
	 * 获得LinearLayout的屏幕截图
	 * 
	 * @param mLineayout
	 * @return
	 */
	public static Bitmap getLinearLayoutBitmap(LinearLayout mLineayout) {
		// 实际高度
		int h = 0;
		for (int i = 0; i < mLineayout.getChildCount(); i++) {
			// measure(0, 0) passes an UNSPECIFIED spec of size 0, so each child reports its
			// preferred height, and these are summed.
			mLineayout.getChildAt(i).measure(0, 0);
			h += mLineayout.getChildAt(i).getMeasuredHeight();
		}
		mLineayout.measure(0, 0);
		Bitmap bitmap = Bitmap.createBitmap(mLineayout.getMeasuredWidth(), h,
				Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// White is filled first because RGB_565 has no alpha, so transparent parts of the layout
		// show white.
		canvas.drawColor(Color.WHITE);
		mLineayout.draw(canvas);
		return bitmap;
	}
}
