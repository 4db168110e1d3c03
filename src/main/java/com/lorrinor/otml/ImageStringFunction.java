/*
 * Evaluates one of two functions, chosen by mode. Mode 0 decodes a Base64 image from "src", passes
 * it to a helper with optional scale and crop settings, compresses the returned bitmap at an
 * optional quality and returns the bytes Base64-encoded. Every other mode returns a substring of
 * "string" starting at "start", optionally cut to "length". Numeric parameters go through
 * Integer.parseInt, so a non-numeric value throws NumberFormatException.
 */
package com.lorrinor.otml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.action2.ActionParameter;
import text.StringUtils;

import java.util.LinkedHashMap;

public final class ImageStringFunction extends BaseFunction
{
	public final int mode;

	public ImageStringFunction(String functionName, int mode)
	{
		super(functionName);
		this.mode = mode;
	}

	@Override
	public final String evaluate(ActionParameter act, LinkedHashMap<String, OtmlResolvedParameter> params, OtmlActivity activity)
	{
		String result;
		switch (mode)
		{
		case 0:
			int scaleWidth;
			int cropWidth;
			int cropHeight;
			int cropCenterY;
			int cropCenterX;
			int quality;
			OtmlResolvedParameter param = params.get("scale_to_width");
			if (param != null)
			{
				scaleWidth = Integer.parseInt(param.value);
			} else
			{
				// -1 marks an absent optional setting, and the same sentinel stands for all six
				// values passed on below.
				scaleWidth = -1;
			}
			param = params.get("crop_to_width");
			if (param != null)
			{
				cropWidth = Integer.parseInt(param.value);
			} else
			{
				cropWidth = -1;
			}
			param = params.get("crop_to_height");
			if (param != null)
			{
				cropHeight = Integer.parseInt(param.value);
			} else
			{
				cropHeight = -1;
			}
			param = params.get("crop_center_y_percentage");
			if (param != null)
			{
				cropCenterY = Integer.parseInt(param.value);
			} else
			{
				cropCenterY = -1;
			}
			param = params.get("crop_center_x_percentage");
			if (param != null)
			{
				cropCenterX = Integer.parseInt(param.value);
			} else
			{
				cropCenterX = -1;
			}
			param = params.get("quality");
			if (param != null)
			{
				quality = Integer.parseInt(param.value);
			} else
			{
				quality = -1;
			}
			param = params.get("src");
			if (param == null)
			{
				throw new IllegalArgumentException("The mode [image_manipulation] need an src argument.");
			}
			String source = param.value;
			// Flag 0 is Base64.DEFAULT; on encode below, long output gets line breaks, and callers
			// receive them as part of the string.
			byte[] decodedSource = Base64.decode(source, 0);
			int offset = 0;

			String encodedResult;
			Bitmap inputBitmap = BitmapFactory.decodeByteArray(decodedSource, offset, decodedSource.length);
			Bitmap resultBitmap = androidx.activity.h0_2.Y(inputBitmap, scaleWidth, cropWidth, cropHeight, cropCenterX, cropCenterY);
			byte[] byteArray = androidx.activity.h0_2.q0(resultBitmap, quality);
			encodedResult = Base64.encodeToString(byteArray, 0);
			// Both bitmaps are recycled only after their bytes are encoded, so neither may be used
			// past this point.
			inputBitmap.recycle();
			resultBitmap.recycle();
			result = encodedResult;
			break;
		case 1:
		// Mode 1 and any unknown mode share the substring path.
		default:
			param = params.get("string");
			if (param == null)
			{
				throw new IllegalArgumentException("string parameter not provided");
			}
			OtmlResolvedParameter startValue = params.get("start");
			if (startValue == null)
			{
				throw new IllegalArgumentException("start parameter not provided");
			}
			OtmlResolvedParameter lengthValue = params.get("length");
			String text = param.value;
			if (lengthValue == null)
			{
				result = StringUtils.substringFrom(Integer.parseInt(startValue.value), text);
			} else
			{
				// scaleWidth is reused here to hold the parsed start index and has no link to
				// scaling in this branch.
				scaleWidth = Integer.parseInt(startValue.value);
				// The start offset is applied first and the length limit second, to the already
				// shortened text.
				result = StringUtils.takeFirst(Integer.parseInt(lengthValue.value), StringUtils.substringFrom(scaleWidth, text));
			}
		}
		return result;
	}
}
