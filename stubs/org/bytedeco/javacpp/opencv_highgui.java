// Stand-in for the OpenCV 2.4 API of JavaCV 0.11: hands on to OpenCV 4 of org.bytedeco:opencv,
// reading video with JavaCV's FFmpegFrameGrabber.
package org.bytedeco.javacpp;

import java.io.IOException;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.OpenCVFrameConverter;

public class opencv_highgui {

	public static opencv_core.Mat imread(String filename, int flags) {
		return new opencv_core.Mat(org.bytedeco.opencv.global.opencv_imgcodecs.imread(filename, flags));
	}

	public static int CV_FOURCC(byte c1, byte c2, byte c3, byte c4) {
		return VideoWriter.fourcc(c1, c2, c3, c4);
	}

	public static class VideoCapture {
		final FFmpegFrameGrabber grabber;
		final OpenCVFrameConverter.ToMat converter = new OpenCVFrameConverter.ToMat();

		public VideoCapture(String filename) {
			grabber = new FFmpegFrameGrabber(filename);
			try {
				grabber.start();
			} catch (IOException e) {
			}
		}

		/** As OpenCV: false and an empty image when there is no frame or no file. */
		public boolean read(opencv_core.Mat image) {
			try {
				Frame frame = grabber.grabImage();
				if (frame != null) {
					converter.convert(frame).copyTo(image);
					return true;
				}
			} catch (IOException e) {
			}
			image.release();
			return false;
		}

		/**
		 * Unlike OpenCV's, this release can throw IOException from the grabber.
		 */
		public void release() throws IOException {
			grabber.release();
		}
	}

	public static class VideoWriter extends org.bytedeco.opencv.opencv_videoio.VideoWriter {
		public VideoWriter(String filename, int fourcc, double fps, org.bytedeco.opencv.opencv_core.Size frameSize) {
			super(filename, fourcc, fps, frameSize);
		}
	}
}
