/**
 * Writes the given text as one line to standard output.
 */
public final class Logger {
	static void log(String text)
	{
		System.out.println(text);
	}
}
