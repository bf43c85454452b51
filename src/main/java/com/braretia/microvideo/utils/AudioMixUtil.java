/*
 * Converts and mixes raw PCM byte buffers, treating each pair of bytes as one 16-bit sample whose
 * byte order is chosen by the bigEndian flag. GetShort and GetBytes decode and encode a sample.
 * The mix, average and gain methods decode samples, combine them in int or short arithmetic, and
 * encode the results into a new array. ConvertByteNumber and ConvertChannelNumber reshape buffers
 * between 8 and 16 bits and between mono and stereo. No state is kept, and all methods are static.
 */
package com.braretia.microvideo.utils;

public class AudioMixUtil {

	public static final String TAG = "AudioMixUtil";

	/**
	 * Each weighted product is truncated toward zero, the two are added as int, and the sum is
	 * clamped to the 16-bit range: samples 20000 and 20000 at ratios 1.0 and 1.0 give 40000, which
	 * is stored as 32767.
	 */
	public static short WeightShort(byte bLow1, byte bHigh1, byte bLow2, byte bHigh2, float ratio1, float ratio2, boolean bigEndian) {
		final short s1 = GetShort(bLow1, bHigh1, bigEndian);
		final short s2 = GetShort(bLow2, bHigh2, bigEndian);

		int value = (int) (s1 * ratio1) + (int) (s2 * ratio2);
		if (value > 32767) {
			value = 32767;
		}
		else if (value < -32768) {
			value = -32768;
		}

		return (short) value;
	}

	public static byte[] AverageShortByteArray(byte bLow1, byte bHigh1, byte bLow2, byte bHigh2, boolean bigEndian) {
		final short s1 = GetShort(bLow1, bHigh1, bigEndian);
		final short s2 = GetShort(bLow2, bHigh2, bigEndian);
		// Halving each sample before adding keeps the sum in short range with no clamp; integer
		// division rounds toward zero, so -3 and 1 give -1 + 0 = -1.
		final short value = (short) (s1 / 2 + s2 / 2);
		return GetBytes(value, bigEndian);
	}

	public static byte[] ConvertByteNumber(int fromByteNum, int toByteNum, byte[] audioData, boolean bigEndian) {
		// Equal widths, and any pair other than 1 to 2 or 2 to 1, hand back the same array rather
		// than a copy.
		if (fromByteNum == toByteNum) {
			return audioData;
		}

		final int len = audioData.length;

		if (fromByteNum == 1 && toByteNum == 2) {
			final byte[] targetData = new byte[len * 2];

			for (int i = 0; i < len; i++) {
				// Multiplying by 256 moves the 8-bit value into the high byte: 127 becomes 32512
				// and -128 becomes -32768.
				byte[] bb = GetBytes((short) (audioData[i] * 256), bigEndian);
				targetData[i * 2] = bb[0];
				targetData[i * 2 + 1] = bb[1];
			}
			return targetData;
		}
		else if (fromByteNum == 2 && toByteNum == 1) {
			final byte[] targetData = new byte[len / 2];

			for (int i = 0; i < len / 2; i++) {
				// Dividing by 256 keeps the high byte, rounded toward zero, so 32767 maps to 127;
				// an odd trailing byte is dropped.
				targetData[i] = (byte) (GetShort(audioData[i * 2], audioData[i * 2 + 1], bigEndian) / 256);
			}
			return targetData;
		}

		return audioData;

	}

	public static byte[] ConvertChannelNumber(int fromChannelNum, int toChannelNum, int byteNum, byte[] audioData, boolean bigEndian) {
		if (fromChannelNum == toChannelNum) {
			return audioData;
		}

		if (byteNum != 1 && byteNum != 2) {
			return audioData;
		}

		final int len = audioData.length;
		if (fromChannelNum == 1 && toChannelNum == 2) {

			final byte[] targetData = new byte[len * 2];
			if (byteNum == 1) {
				for (int i = 0; i < len; i++) {
					targetData[i * 2] = audioData[i];
					targetData[i * 2 + 1] = audioData[i];
				}
			}
			else if (byteNum == 2) {
				// i steps over whole 16-bit samples, and each sample's two bytes are written
				// twice, at 2i and 2i+2, so left and right hold the same value.
				for (int i = 0; i < len; i += 2) {
					final byte bVal0 = audioData[i];
					final byte bVal1 = audioData[i + 1];

					targetData[i * 2] = bVal0;
					targetData[i * 2 + 1] = bVal1;

					targetData[i * 2 + 2] = bVal0;
					targetData[i * 2 + 3] = bVal1;
				}
			}
			return targetData;
		}
		else if (fromChannelNum == 2 && toChannelNum == 1) {

			final byte[] targetData = new byte[len / 2];
			if (byteNum == 1) {
				for (int i = 0; i < len / 2; i++) {
					// Each stereo pair of 8-bit samples is averaged with a shift: 100 and 51 sum
					// to 151, which gives 75.
					targetData[i] = (byte) ((short) ((short) audioData[i * 2] + (short) audioData[i * 2 + 1]) >> 1);
				}
			}
			else if (byteNum == 2) {
				// i counts output bytes two at a time while input is read from 2i, so each step
				// consumes one 4-byte stereo frame and emits one 2-byte sample.
				for (int i = 0; i < len / 2; i += 2) {
					byte[] bAccb = AverageShortByteArray(audioData[i * 2], audioData[i * 2 + 1], audioData[i * 2 + 2], audioData[i * 2 + 3],
							bigEndian);

					targetData[i] = bAccb[0];
					targetData[i + 1] = bAccb[1];
				}
			}
			return targetData;
		}

		return audioData;
	}

	public static byte[] mixAudio(byte[] srcData1, byte[] srcData2, float ratio1, float ratio2, boolean bigEndian) {
		final int len1 = srcData1.length;
		final int len2 = srcData2.length;
		// Samples are mixed only where both inputs overlap; maxLen sizes the output so the tail of
		// the longer input can be copied afterwards.
		final int len = Math.min(len1, len2);
		final int maxLen = Math.max(len1, len2);
		final byte[] mixData = new byte[maxLen];

		try {

			for (int i = 0; i < len / 2; i++) {
				final byte bLow1 = srcData1[i * 2];
				final byte bHigh1 = srcData1[i * 2 + 1];

				final byte bLow2 = srcData2[i * 2];
				final byte bHigh2 = srcData2[i * 2 + 1];

				short saccb;

				saccb = WeightShort(bLow1, bHigh1, bLow2, bHigh2, ratio1, ratio2, bigEndian);

				final byte[] bAccb = GetBytes(saccb, bigEndian);

				mixData[i * 2] = bAccb[0];
				mixData[i * 2 + 1] = bAccb[1];

			}

			if (len1 == len2) {
				return mixData;
			}
			else if (len1 > len2) {
				// Past the shorter input, the longer one is copied sample by sample without its
				// ratio; an odd final byte stays zero.
				for (int i = len / 2; i < maxLen / 2; i++) {
					final byte bLow = srcData1[i * 2];
					final byte bHigh = srcData1[i * 2 + 1];

					final short saccb = GetShort(bLow, bHigh, bigEndian);
					final byte[] bAccb = GetBytes(saccb, bigEndian);
					mixData[i * 2] = bAccb[0];
					mixData[i * 2 + 1] = bAccb[1];

				}
			}
			else {
				for (int i = len / 2; i < maxLen / 2; i++) {
					final byte bLow = srcData2[i * 2];
					final byte bHigh = srcData2[i * 2 + 1];

					final short saccb = GetShort(bLow, bHigh, bigEndian);
					final byte[] bAccb = GetBytes(saccb, bigEndian);
					mixData[i * 2] = bAccb[0];
					mixData[i * 2 + 1] = bAccb[1];
				}
			}

		}
		catch (final Exception e) {
			// Any exception, such as an index failure, makes the method return null instead of a
			// buffer.
			MicroVideoLog.e(TAG, "mixAudio Error Error Error");
			return null;
		}

		return mixData;
	}

	public static byte[] mixAudio(byte[] srcData1, byte[] srcData2, boolean bigEndian) {
		final int len1 = srcData1.length;
		final int len2 = srcData2.length;
		final int len = len1 / 2;
		// The output takes srcData1's length, so srcData2 must hold at least as many bytes; an odd
		// final byte of srcData1 stays zero.
		final byte[] mixData = new byte[len1];

		for (int i = 0; i < len; i++) {
			final byte bLow1 = srcData1[i * 2];
			final byte bHigh1 = srcData1[i * 2 + 1];

			final byte bLow2 = srcData2[i * 2];
			final byte bHigh2 = srcData2[i * 2 + 1];

			byte[] saccb;
			saccb = AverageShortByteArray(bLow1, bHigh1, bLow2, bHigh2, bigEndian);
			mixData[i * 2] = saccb[0];
			mixData[i * 2 + 1] = saccb[1];
		}

		return mixData;
	}

	@Deprecated
	public static byte[] amplifyPCMData(byte[] rawData, float multiple) {
		try {
			final int dataLength = rawData.length;
			final byte[] playData = new byte[dataLength];
			// Samples are read little-endian through getShort, scaled in double and clamped to the
			// short range; an odd-length input throws at the last index, and the catch returns
			// rawData.
			for (int i = 0; i < dataLength; i += 2) {
				// get value
				final short iAmp = (short) Math.max(-32768, Math.min(32767, (int) (getShort(rawData, i) * (double) multiple)));
				// set value
				playData[i] = (byte) (iAmp & 0xff);
				playData[i + 1] = (byte) (iAmp >> 8 & 0xff);
			}
			// playData
			for (int i = 0; i < dataLength; i++) {
				if (playData[i] > 32767) {
					playData[i] = -1;
				}
				else if (playData[i] < -32768) {
					playData[i] = 0;
				}
			}
			return playData;
		}
		catch (final Exception e) {
			e.printStackTrace();
			return rawData;
		}
	}

	public static byte[] amplifyPCMData(final byte[] rawData, final float gain, final boolean bigEndian) {
		final int size = rawData.length;
		final byte[] resData = new byte[size];
		try {
			final int length = size / 2;//16bit 2个字节一个有效数据
			for (int i = 0; i < length; i++) {
				byte bLow1 = rawData[i * 2];
				byte bHigh1 = rawData[i * 2 + 1];
				byte[] saccb = null;
				byte bLow2 = 0;
				byte bHigh2 = 0;
				float ratio1 = gain;
				float ratio2 = 0;
				// With the second sample and its ratio both zero, WeightShort reduces to clamping
				// sample × gain: gain 2.0 on 20000 gives 32767.
				short value1 = WeightShort(bLow1, bHigh1, bLow2, bHigh2, ratio1, ratio2, bigEndian);
				saccb = GetBytes(value1, bigEndian);
				resData[i * 2] = saccb[0];
				resData[i * 2 + 1] = saccb[1];
			}
			return resData;
		}
		catch (final Exception e) {
			e.printStackTrace();
			return rawData;
		}
	}

	private static short getShort(byte[] rawData, int idx) {
		// Byte order is fixed to little-endian. The low byte is masked to stop sign extension,
		// while the high byte keeps its sign: bytes 0xFF, 0x80 read as -32513.
		return (short) ((rawData[idx] & 0xff) | (rawData[idx + 1] << 8));
	}

	public static byte[] GetBytes(short value, boolean bigEndian) {
		// The high byte is written first when bigEndian is set: 0x1234 becomes {0x12, 0x34}, or
		// {0x34, 0x12} in little-endian order.
		byte[] dst = new byte[2];
		if (bigEndian) {
			dst[1] = (byte) (value & 0xff);
			dst[0] = (byte) ((value >> 8) & 0xff);
		}
		else {
			dst[0] = (byte) (value & 0xff);
			dst[1] = (byte) ((value >> 8) & 0xff);
		}

		return dst;
	}

	public static short GetShort(byte b1, byte b2, boolean bigEndian) {
		int value = 0;
		if (bigEndian) {
			// b1 is the high byte when bigEndian is set and the low byte otherwise; masking with
			// 0xff stops a negative byte from filling the upper bits.
			value = b2 & 0xff;
			value |= (short) (b1 & 0xff) << 8;
		}
		else {
			value = b1 & 0xff;
			value |= (short) (b2 & 0xff) << 8;
		}

		return (short) value;
	}
}
