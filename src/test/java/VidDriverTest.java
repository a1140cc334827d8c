/*
 * Runs the whole job on fixture files from the test resources and checks the video it produces.
 * run fills the fixed folder /home/hduser/videoProcess with a face cascade and a reference image,
 * then feeds the job one video and one text file. It then counts strongly red and strongly green
 * pixels over all frames of the result, and each face test checks those two counts.
 */
import static org.junit.Assert.*;

import java.nio.file.*;

import org.apache.hadoop.util.ToolRunner;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.indexer.UByteIndexer;
import org.bytedeco.opencv.opencv_core.Mat;
import org.bytedeco.opencv.opencv_videoio.VideoCapture;
import org.junit.Test;

public class VidDriverTest {

	@Test
	public void matchingAvatarIsBoxedInRed() throws Exception {
		int[] pixels = run("avatar.jpg");
		assertTrue(pixels[0] > 1000 && pixels[1] < 100);
	}

	@Test
	public void otherFacesAreBoxedInGreen() throws Exception {
		int[] pixels = run("noise.jpg");
		assertTrue(pixels[1] > 1000 && pixels[0] < 100);
	}

	@Test
	public void failedVideoLeavesNoFiles() throws Exception {
		Path in = Files.createTempDirectory("in");
		copy("/thin.mkv", in.resolve("thin.mkv"));
		// The output path is the input path with "out" appended, for example /tmp/in123out, a
		// sibling that does not exist yet, as FileOutputFormat requires.
		assertEquals(1, ToolRunner.run(new VidDriver(), new String[] { in.toString(), in + "out" }));
		assertFalse(Files.exists(Paths.get("/home/hduser/videoProcess/thinResult.avi")));
	}

	/** Returns the red and green pixels of facesResult.avi. */
	private static int[] run(String avatar) throws Exception {
		Path dir = Paths.get("/home/hduser/videoProcess"), in = Files.createTempDirectory("in");
		Path out = Paths.get(in + "out");
		Files.createDirectories(dir);
		copy("/org/bytedeco/opencv/" + Loader.getPlatform()
				+ "/share/opencv4/haarcascades/haarcascade_frontalface_default.xml",
				dir.resolve("haarcascade_frontalface_default.xml"));
		copy("/" + avatar, dir.resolve("avatar.jpg"));
		copy("/faces.mp4", in.resolve("faces.mp4"));
		Files.write(in.resolve("notes.txt"), "no video".getBytes());

		assertEquals(0, ToolRunner.run(new VidDriver(), new String[] { in.toString(), out.toString() }));

		// After the run, neither the input video nor its result may remain in the shared folder.
		assertFalse(Files.exists(dir.resolve("faces.mp4")) || Files.exists(dir.resolve("facesResult.avi")));
		Mat frame = new Mat();
		// notes.txt is not a video, so no readable frame may exist under its result name.
		assertFalse(new VideoCapture(out + "/notesResult.avi").read(frame));
		VideoCapture result = new VideoCapture(out + "/facesResult.avi");
		int frames = 0;
		int[] pixels = new int[2];
		for (; result.read(frame); frames++) {
			assertEquals("640x369", frame.cols() + "x" + frame.rows());
			UByteIndexer bgr = frame.createIndexer();
			for (int y = 0; y < 369; y++)
				for (int x = 0; x < 640; x++) {
					// OpenCV stores 8-bit color pixels in blue, green, red order; the red and
					// green tests exclude each other, since one needs g < 60 and the other g >
					// 150.
					int b = bgr.get(y, x, 0), g = bgr.get(y, x, 1), r = bgr.get(y, x, 2);
					if (r > 150 && g < 60 && b < 60)
						pixels[0]++;
					if (g > 150 && r < 100 && b < 100)
						pixels[1]++;
				}
		}
		assertEquals(5, frames);
		return pixels;
	}

	private static void copy(String resource, Path to) throws Exception {
		Files.copy(VidDriverTest.class.getResourceAsStream(resource), to, StandardCopyOption.REPLACE_EXISTING);
	}
}
