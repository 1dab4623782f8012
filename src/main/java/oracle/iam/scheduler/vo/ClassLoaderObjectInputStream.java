package oracle.iam.scheduler.vo;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads objects whose classes are resolved through the given class loader first.
 */
public class ClassLoaderObjectInputStream extends ObjectInputStream {

	private final ClassLoader classLoader;

	public ClassLoaderObjectInputStream(ClassLoader classLoader, InputStream in) throws IOException {
		super(in);
		this.classLoader = classLoader;
	}

	/**
	 * Falls back to the default resolution when the loader is null or cannot find the class.
	 */
	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (classLoader != null) {
			try {
				// false: the class is not initialized while it is resolved.
				return Class.forName(desc.getName(), false, classLoader);
			} catch (ClassNotFoundException e) {
				// the default resolution below
			}
		}
		return super.resolveClass(desc);
	}
}
