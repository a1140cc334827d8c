// Stand-in for the OpenCV 2.4 API of JavaCV 0.11: hands on to OpenCV 4 of org.bytedeco:opencv.
package org.bytedeco.javacpp;

public class opencv_imgproc extends org.bytedeco.opencv.global.opencv_imgproc {
}
