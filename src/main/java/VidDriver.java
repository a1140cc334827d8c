/*
 * Configures and runs a Hadoop job over the files in folder args[0]. Each file goes whole, as one
 * record, through VidMapper with no reduce step. VideoOutputFormat then writes the mapper's output
 * as files into folder args[1].
 */
import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

/** Runs VidMapper, map-only, on the videos of args[0], writing the results to args[1]. */
public class VidDriver extends Configured implements Tool {

	public static void main(String[] args) throws Exception {
		System.exit(ToolRunner.run(new VidDriver(), args));
	}

	@Override
	public int run(String[] args) throws Exception {
		Job job = Job.getInstance(getConf(), "VidDriver");
		job.setMapperClass(VidMapper.class);
		job.setNumReduceTasks(0);
		job.setInputFormatClass(VideoInputFormat.class);
		job.setOutputFormatClass(VideoOutputFormat.class);
		VideoInputFormat.addInputPath(job, new Path(args[0]));
		VideoOutputFormat.setOutputPath(job, new Path(args[1]));
		// Exit code 0 means the job succeeded and 1 means it failed; the test expects 1 for a
		// video the job cannot process.
		return job.waitForCompletion(true) ? 0 : 1;
	}
}
