// Stand-in: no package registry serves this JDBC driver, so this class only refuses connections.
import org.melrator.stubs.StandInDriver;

/**
 * Stand-in for the kdb+ JDBC driver, which no package registry serves: it refuses every connection.
 */
public class jdbc extends StandInDriver {

	static {
		Register(new jdbc());
	}

	public jdbc() {
		super("jdbc:q:", "kdb+");
	}
}
