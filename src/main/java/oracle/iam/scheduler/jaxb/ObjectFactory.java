package oracle.iam.scheduler.jaxb;

import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry for the scheduler namespace. Every element QName here must match the namespace in
 * Task's XmlElementRef entries, or unmarshalling will not match them.
 */
@XmlRegistry
public class ObjectFactory {

	private static final QName _ScheduledTasks_QNAME = new QName(
			"http://xmlns.oracle.com/oim/scheduler", "scheduledTasks");
	/**
	 * The XML element is named class, which is a Java keyword, so Task stores it as clazz.
	 */
	private static final QName _TaskClass_QNAME = new QName(
			"http://xmlns.oracle.com/oim/scheduler", "class");
	private static final QName _TaskDescription_QNAME = new QName(
			"http://xmlns.oracle.com/oim/scheduler", "description");
	private static final QName _TaskRetry_QNAME = new QName(
			"http://xmlns.oracle.com/oim/scheduler", "retry");
	private static final QName _TaskParameters_QNAME = new QName(
			"http://xmlns.oracle.com/oim/scheduler", "parameters");

	/**
	 * Create an instance of {@link ScheduledTasks }
	 * 
	 */
	public ScheduledTasks createScheduledTasks() {
		return new ScheduledTasks();
	}

	/**
	 * Create an instance of {@link Task }
	 * 
	 */
	public Task createTask() {
		return new Task();
	}

	/**
	 * Create an instance of {@link Parameters }
	 * 
	 */
	public Parameters createParameters() {
		return new Parameters();
	}

	/**
	 * Create an instance of {@link StringParam }
	 * 
	 */
	public StringParam createStringParam() {
		return new StringParam();
	}

	/**
	 * Create an instance of {@link BooleanParam }
	 * 
	 */
	public BooleanParam createBooleanParam() {
		return new BooleanParam();
	}

	/**
	 * Create an instance of {@link NumberParam }
	 * 
	 */
	public NumberParam createNumberParam() {
		return new NumberParam();
	}

	/**
	 * Create an instance of {@link ItResParam }
	 * 
	 */
	public ItResParam createItResParam() {
		return new ItResParam();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ScheduledTasks }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://xmlns.oracle.com/oim/scheduler", name = "scheduledTasks")
	public JAXBElement<ScheduledTasks> createScheduledTasks(ScheduledTasks value) {
		return new JAXBElement<ScheduledTasks>(_ScheduledTasks_QNAME, ScheduledTasks.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code
	 * >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://xmlns.oracle.com/oim/scheduler", name = "class", scope = Task.class)
	public JAXBElement<String> createTaskClass(String value) {
		return new JAXBElement<String>(_TaskClass_QNAME, String.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code
	 * >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://xmlns.oracle.com/oim/scheduler", name = "description", scope = Task.class)
	public JAXBElement<String> createTaskDescription(String value) {
		return new JAXBElement<String>(_TaskDescription_QNAME, String.class, Task.class,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger
	 * }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://xmlns.oracle.com/oim/scheduler", name = "retry", scope = Task.class)
	public JAXBElement<BigInteger> createTaskRetry(BigInteger value) {
		// retry is a BigInteger, following the schema integer type, so values are not limited to
		// the long range.
		return new JAXBElement<BigInteger>(_TaskRetry_QNAME, BigInteger.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link Parameters }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://xmlns.oracle.com/oim/scheduler", name = "parameters", scope = Task.class)
	public JAXBElement<Parameters> createTaskParameters(Parameters value) {
		return new JAXBElement<Parameters>(_TaskParameters_QNAME, Parameters.class, Task.class,
				value);
	}

}
