package com.lorvotor.controls;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

public class CPImageView extends CPViewBase
{
	public CPImageView() { }

	public CPImageView(String contextId) { super(contextId); }

	ImageView _imageView;
	//for gif images
	WebView _webView;
	public void setup()
	{
		super.setup();
		_imageView = new ImageView(getContext());
		this.addView(_imageView);
	}
	
	/**
	 * A null image is ignored, so the view keeps whatever bitmap it already shows.
	 */
	public void setImage(Bitmap image)
	{
		if (image != null)
		{
			//make sure the image dimension does not exceed twice the device resolution
			
			UIApplication.getAppContext().getResources();
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

			int deviceWidth = metrics.widthPixels;
			int deviceHeight = metrics.heightPixels;
			
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			
			
			// Scales only when a side exceeds twice the screen. The side that exceeds its screen
			// side by the larger factor picks the axis: on a 1080x1920 screen, a 4000x3000 image
			// becomes 2160 wide, ratio 0.54, so 1620 high.
			if ( imageWidth > deviceWidth * 2 || imageHeight > deviceHeight * 2)
			{
				//need to scale image
				if ( (long)imageWidth * deviceHeight > (long)imageHeight * deviceWidth)
				{
					//check fit to deviceWidth
					image = scaleToFitWidth(image, deviceWidth * 2);
				}
				else
				{
					image = scaleToFitHeight(image, deviceHeight * 2);
				}
			}
			_imageView.setImageBitmap(image);
		}
	}
	
	/**
	 * Keeps the aspect ratio. The new height is truncated by the int cast: 1000x333 to width 500
	 * gives 166.
	 */
	private Bitmap scaleToFitWidth(Bitmap image, int newWidth)
	{
		int width = image.getWidth();

		float ratio = (float)newWidth / width;

		int newHeight = (int)(image.getHeight() * ratio);

		Bitmap resizedImage = Bitmap.createScaledBitmap(image,  newWidth, newHeight, true);
		
		return resizedImage;

	}

	/**
	 * Same as scaleToFitWidth, but with height fixed: 300x900 to height 600 gives ratio 0.667 and
	 * width 200.
	 */
	public Bitmap scaleToFitHeight(Bitmap image, int newHeight)
	{
		int height = image.getHeight();

		float ratio = (float)newHeight / height;

		int newWidth = (int)(image.getWidth() * ratio);

		Bitmap resizedImage = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
		
		return resizedImage;
	}

	public void setImageHorizontalAlignment(ImageHorizontalAlignment right)
	{
		
	}

	public void setImageVerticalAlignment(ImageVerticalAlignment top)
	{
		
	}

	/**
	 * imageData must not be null, since startsWith would throw.
	 */
	public void setBase64ImageData(String imageData)
	{
		//gif data is shown through a webview and an html page.
		if ( imageData.startsWith("R0lG") )
		{
			// The WebView is created once and reused for later GIF data.
			if ( _webView == null )
			{
				_webView = new WebView(getContext());
				WebSettings settings = _webView.getSettings();
				settings.setJavaScriptEnabled(false);
				this.addView(_webView);
			}
			String html = "<html>" + 
							"<head>" +
							"<style>" +
								"body { margin: 0;" +
										"overflow:hidden } " +
								"img { width:100%; " +
										"height: 100%; " +
										"display: block; " +
										"margin: 0 auto; }" +"</style>" +
							"</head>" +
							"<body>" +
								"<img src=\"" +
								"data:image/gif;base64," +
								imageData + "\"" +
							"></body>" +
							"</html>";
			_webView.setVisibility(View.VISIBLE);
			_webView.loadData(html, "text/html", "UTF-8");
			
		}
		else
		{
			if ( _webView != null )
			{
				_webView.setVisibility(View.GONE);
			}
			Bitmap image = NativeImageUtility.convertBase64StringToImage(imageData);
			setImage(image);
		}
	}
	
	/**
	 * The image view is always laid out, and the WebView too once it exists.
	 */
	public void sizeChanged( int newWidth, int newHeight)
    {
		measureView(_imageView, 0, 0, newWidth, newHeight);
		if ( _webView != null )
		{
			measureView(_webView, 0, 0, newWidth, newHeight);
		}
		
    }

	public void stopImageAnimation(boolean b)
	{
		
	}

}
