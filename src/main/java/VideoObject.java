/** A video file's bytes and an id. */
public class VideoObject {

	private byte[] videoByteArray;
	private int id;

	public VideoObject(byte[] videoByteArray) {
		// Keeps the given array itself; no copy is made.
		this.videoByteArray = videoByteArray;
	}

	public byte[] getVideoByteArray() {
		return videoByteArray;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
