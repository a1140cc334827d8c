/*
 * Gives each task a writer that saves each record's bytes as a separate file named by the record's
 * key. The files go into the task attempt's work folder, from which Hadoop's file output committer
 * moves them into the output folder when the task commits.
 */
import java.io.IOException;

import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.RecordWriter;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

/** Writes each value's bytes to a file of the output directory named by its key. */
public class VideoOutputFormat extends FileOutputFormat<Text, VideoObject> {

	@Override
	public RecordWriter<Text, VideoObject> getRecordWriter(TaskAttemptContext context) throws IOException {
		// The default work file lies inside the attempt's work folder, so its parent is that
		// folder.
		Path dir = getDefaultWorkFile(context, "").getParent();
		FileSystem fs = dir.getFileSystem(context.getConfiguration());
		return new RecordWriter<Text, VideoObject>() {
			@Override
			public void write(Text key, VideoObject value) throws IOException {
				// Each write opens, fills and closes its own file, which is why close has nothing
				// to release; a repeated key makes a new file replace the earlier one.
				try (FSDataOutputStream out = fs.create(new Path(dir, key.toString()))) {
					out.write(value.getVideoByteArray());
				}
			}

			@Override
			public void close(TaskAttemptContext context) {
			}
		};
	}
}
