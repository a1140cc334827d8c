/*
 * Turns each input file into exactly one record for the mapper. The key is the file's name, and
 * the value holds all the file's bytes plus the number of the map task. Because files are never
 * split, each split is one whole file. The reader loads that file into memory in initialize and
 * yields it once from nextKeyValue.
 */
import java.io.IOException;

import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;

/** One record per file, never split: the file's name and a VideoObject of all its bytes. */
public class VideoInputFormat extends FileInputFormat<Text, VideoObject> {

	@Override
	protected boolean isSplitable(JobContext context, Path filename) {
		// Returning false means each split, and so each map task, gets one complete file rather
		// than a byte range of it.
		return false;
	}

	@Override
	public RecordReader<Text, VideoObject> createRecordReader(InputSplit split, TaskAttemptContext context) {
		return new RecordReader<Text, VideoObject>() {
			private Text key;
			private VideoObject value;
			private boolean read;

			@Override
			public void initialize(InputSplit split, TaskAttemptContext context) throws IOException {
				FileSplit file = (FileSplit) split;
				Path path = file.getPath();
				byte[] bytes = new byte[(int) file.getLength()];
				try (FSDataInputStream in = path.getFileSystem(context.getConfiguration()).open(path)) {
					in.readFully(bytes);
				}
				key = new Text(path.getName());
				value = new VideoObject(bytes);
				// This is the map task's number within the job, for example 0 for the first task.
				value.setId(context.getTaskAttemptID().getTaskID().getId());
			}

			@Override
			public boolean nextKeyValue() {
				// The first call sets read and returns true, and every later call returns false,
				// so each split yields a single record.
				return !read && (read = true);
			}

			@Override
			public Text getCurrentKey() {
				return key;
			}

			@Override
			public VideoObject getCurrentValue() {
				return value;
			}

			@Override
			public float getProgress() {
				return read ? 1 : 0;
			}

			@Override
			public void close() {
			}
		};
	}
}
