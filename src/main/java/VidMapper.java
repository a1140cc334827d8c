/*
 * Writes each incoming video's bytes to a local working directory and reads it frame by frame with
 * OpenCV. Each frame is halved in size, converted to grayscale and scanned for faces. Each face is
 * compared by ORB descriptors against one reference image: a close match is boxed in red, any
 * other face in green. The annotated frames go to an MJPG file, whose bytes are emitted under a
 * "Result.avi" key with the input's id. Both local files are deleted after the write, or when a
 * runtime error stops the frame loop.
 */
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocalFileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_features2d;
import org.bytedeco.javacpp.opencv_highgui;
import org.bytedeco.javacpp.opencv_imgproc;
import org.bytedeco.javacpp.opencv_objdetect;

public class VidMapper extends Mapper<Text, VideoObject, Text, VideoObject> {


	private static final Log LOG = LogFactory.getLog(VidMapper.class);

	@Override
	public void map(Text key, VideoObject value, Context context)
			throws IOException, InterruptedException {

		LOG.info("Log__VideoConverter__byteArray: "+value.getVideoByteArray().length);

		String fileName= key.toString();
		int id=value.getId();



		// raw file - .mp4 or .avi, etc
		LocalFileSystem fs = FileSystem.getLocal(context.getConfiguration());
		Path baseDir = new Path("/home/hduser/videoProcess");
		Path filePath = childOf(baseDir, fileName);
		// The last four characters are cut off as the extension, so "clip.mp4" becomes
		// "clipResult.avi". A name shorter than four characters makes substring throw.
		Path resFile = childOf(baseDir, fileName.substring(0,fileName.length() - 4) + "Result.avi");
		System.out.println("File to Process :" + filePath.toString());

		// The bytes go to local disk because VideoCapture opens a path, not a stream. The true
		// flag overwrites a file left over from an earlier run.
		FSDataOutputStream out = fs.create(filePath,true);
		out.write(value.getVideoByteArray());
		out.close();

		opencv_core.Mat frame = new opencv_core.Mat();	

		// Flag 0 loads the reference in grayscale, matching the gray face crops it is later
		// compared with.
		opencv_core.Mat galaxyFace = opencv_highgui.imread("/home/hduser/videoProcess/avatar.jpg", 0);
		//VideoCapture from current file		
		opencv_highgui.VideoCapture cap = new opencv_highgui.VideoCapture(filePath.toString());

		// get the first frame
		cap.read(frame);

		opencv_core.Size resizeSize;
		// A 1280x720 first frame gives 640x360. If no frame can be read, the writer still gets
		// 640x360, but the loop below never runs.
		if (!frame.empty()) {
			resizeSize = new opencv_core.Size(frame.cols() / 2, frame.rows() / 2);
		}
		else{
			resizeSize = new opencv_core.Size(640, 360);
		}
		opencv_highgui.VideoWriter videoWriter = new opencv_highgui.VideoWriter(
				resFile.toString(),
				opencv_highgui.CV_FOURCC((byte) 'M', (byte) 'J', (byte) 'P',
						(byte) 'G'), 23, resizeSize);

		// Allocated once from the first frame's type and reused as the resize target for every
		// frame.
		opencv_core.Mat resizedFrame = new opencv_core.Mat(resizeSize, frame.type());
		opencv_core.Mat gray = new opencv_core.Mat(resizedFrame.size(), opencv_core.CV_8UC1);

		opencv_objdetect.CascadeClassifier face_cascade = new opencv_objdetect.CascadeClassifier("/home/hduser/videoProcess/haarcascade_frontalface_default.xml");
		
		opencv_features2d.ORB orb = new opencv_features2d.ORB();
		opencv_features2d.BFMatcher bf = new opencv_features2d.BFMatcher(6, true);
		opencv_features2d.KeyPoint kpGalaxy=new opencv_features2d.KeyPoint();
		opencv_core.Mat desGalaxy = new opencv_core.Mat();
		opencv_core.Mat mask=new opencv_core.Mat();
		opencv_core.Mat desCurrent=new opencv_core.Mat();
		opencv_features2d.KeyPoint kpCurrent = new opencv_features2d.KeyPoint();
		// The reference descriptors are computed once here. Each detected face is matched against
		// desGalaxy inside the loop.
		orb.detectAndCompute(galaxyFace, mask, kpGalaxy, desGalaxy,false);
		
		opencv_core.Scalar drawRedColor=new opencv_core.Scalar(0.0, 0.0, 255.0, 0.0);
		opencv_core.Scalar drawGreenColor=new opencv_core.Scalar(0.0, 255.0, 0.0, 0.0);
		opencv_core.Point textPos=new opencv_core.Point(30, 30);
		opencv_features2d.DMatch matches=new opencv_features2d.DMatch();
		opencv_core.Rect rects=new opencv_core.Rect();
		try {
		while (!frame.empty()) {

			// convert the frame as a smaller one
			opencv_imgproc.resize(frame, resizedFrame, resizedFrame.size());
			// convert frame to grayscale
			opencv_imgproc.cvtColor(resizedFrame, gray, opencv_imgproc.CV_BGR2GRAY);
			// detect the face, and the result is stored in the rect object
			

			face_cascade.detectMultiScale(gray, rects, 1.2, 15, 0,
					new opencv_core.Size(70, 70), new opencv_core.Size(195, 195));
					// rects is read as a native array whose capacity is taken as the number of
					// faces detectMultiScale found in this frame.
					for (int i=0;i<rects.capacity();i++) {
						opencv_core.Rect rect = rects.position(i);
						opencv_core.Mat faceCurrent = new opencv_core.Mat(gray, rect);
						orb.detectAndCompute(faceCurrent, mask, kpCurrent,desCurrent, false);
						bf.match(desCurrent, desGalaxy, matches, mask);
						int matchesNum = (int) matches.capacity();				
						// a face with a low average match distance to the reference is the target (red)
						if (matchesNum > 5) {
							float avgDistance = 0;
							for (int iMatch = 0; iMatch < matchesNum; iMatch++)
								avgDistance += matches.position(iMatch).distance();
							// For example, 8 matches with summed distance 480 give an average of
							// 60, which is below 70, so the face counts as the target. Five or
							// fewer matches are always drawn green.
							avgDistance /= matchesNum;
							if (avgDistance < 70) {
								opencv_core.rectangle(resizedFrame, rect, drawRedColor);
								// The label is drawn only when the box is wider than 70 pixels, so
								// a face at the 70x70 minimum detection size gets a red box but no
								// text.
								if (rect.width() > 70)
									opencv_core.putText(resizedFrame, "Target Detected!", textPos,
											opencv_core.FONT_HERSHEY_SIMPLEX, 1, drawRedColor, 3, 8, false);
							} else
								opencv_core.rectangle(resizedFrame, rect, drawGreenColor);
						} else
							opencv_core.rectangle(resizedFrame, rect, drawGreenColor);
						// Frees the crop's header on every iteration; the crop shares pixel data
						// with gray.
						faceCurrent.release();
					}
			// save each frame into the video writer
			videoWriter.write(resizedFrame);
			// get the next frame
			cap.read(frame);
			// Both native buffers are zeroed before the next frame's detection and matching refill
			// them.
			matches.zero();
			rects.zero();
		}
		} catch (RuntimeException e) {
			// Releasing the writer and capture first closes their file handles before both local
			// files are deleted; the exception is then rethrown.
			videoWriter.release();
			cap.release();
			fs.delete(resFile, false);
			fs.delete(filePath, false);
			throw e;
		}
		videoWriter.release();
		cap.release();
		
		//pack video

	    FSDataInputStream fin = fs.open(resFile);
	    // The buffer is sized from available(), and readFully then fills exactly that many bytes.
	    byte[] b = new byte[fin.available()];
	    fin.readFully(b);
	    fin.close();
	    
	    VideoObject vres=new VideoObject(b);
	    
	    vres.setId(id);
	    // Built the same way as resFile's name, so the output key equals the local result file
	    // name.
	    Text newKey=new Text(fileName.substring(0,fileName.length() - 4) + "Result.avi");
	    
	    context.write(newKey, vres);
	    // On success, temporary files are removed once the result is written to the context.
	    fs.delete(resFile,false);
	    fs.delete(filePath,false);
	    
		fs.close();
	      
	}

	/**
	 * Resolves name under base. It throws IOException if the result has a scheme or authority,
	 * normalizes to a path outside base, or is base itself. For example, "../x.mp4" is rejected,
	 * while "a/../b.mp4" becomes base/b.mp4 and is accepted.
	 */
	private static Path childOf(Path base, String name) throws IOException {
		Path child = new Path(base, name);
		java.net.URI childUri = child.toUri();
		java.nio.file.Path basePath = java.nio.file.Paths.get(base.toUri().getPath()).normalize();
		java.nio.file.Path childPath = java.nio.file.Paths.get(childUri.getPath()).normalize();
		if (childUri.getScheme() != null || childUri.getAuthority() != null
				|| !childPath.startsWith(basePath) || childPath.equals(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return child;
	}

}
