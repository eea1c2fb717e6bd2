package dpm;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;

/**
 * Runs the stand-in meter stubs/meter.py on a pseudo-terminal linked at target/NAME, one of the
 * ports that the build names in gnu.io.rxtx.SerialPorts.
 */
public class Meter {
	public final String port;
	private Process process;

	public Meter(String name, String reading, String datalog) throws Exception {
		new File(System.getProperty("user.home")).mkdirs();
		port = new File("target/" + name).getAbsolutePath();
		new File(port).delete();
		ProcessBuilder pb = datalog == null ? new ProcessBuilder("python3", "stubs/meter.py", port, reading)
				: new ProcessBuilder("python3", "stubs/meter.py", port, reading, datalog);
		process = pb.redirectErrorStream(true).redirectOutput(new File(port + ".log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				stop();
			} catch (Exception e) {
			}
		}));
		waitUntil(() -> new File(port).exists());
	}

	public void stop() throws Exception {
		process.destroy();
		process.waitFor();
	}

	/** Waits up to 15 s for the condition, and fails when it is not met by then. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 15 s");
			}
			Thread.sleep(50);
		}
	}

	/** The first component of the type below c, with the text when text is not null. */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((JLabel) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
