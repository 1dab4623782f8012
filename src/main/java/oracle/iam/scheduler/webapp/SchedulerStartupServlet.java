/*
 * Runs a scheduler service inside the web container and serves an HTML status page that controls
 * it. init starts the scheduler on deployment when the configuration allows it, and destroy stops
 * it. service maps an ACTION parameter to startScheduler, stopScheduler or both, then redirects
 * back to the status view. Every instance shares static state: the looked-up SchedulerService, the
 * last known status code and the last start or stop error. Start and stop run under a lock on the
 * class object, so container callbacks and concurrent requests change the scheduler one at a time.
 */
package oracle.iam.scheduler.webapp;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.iam.scheduler.api.SchedulerConstants;
import oracle.iam.scheduler.api.SchedulerService;

public class SchedulerStartupServlet extends HttpServlet
{

  private static final long serialVersionUID = 6263137765218464543L;
  /**
   * Labels are looked up by status code, so each entry must stay at the position of its constant
   * below; for example, code 3 (STOPERROR) prints "STOP ERROR".
   */
  private static String[] stateString = {"SHUTDOWN", "STARTED", "STOPPED",
    "STOP ERROR", "START ERROR"};
  /**
   * These codes are compared with SchedulerService.getStatus(), and their values 0 to 4 also serve
   * as indices into stateString.
   */
  private static Integer SHUTDOWN = new Integer(0);
  private static Integer STARTED = new Integer(1);
  private static Integer STOPPED = new Integer(2);
  private static Integer STOPERROR = new Integer(3);
  private static Integer STARTERROR = new Integer(4);

  /**
   * Last status seen here. It starts as STOPPED so that init can start the scheduler on first
   * deployment, and every start or stop call refreshes it from the service.
   */
  private static Integer state = STOPPED;
  /**
   * Holds the most recent Throwable from a start, stop or job reset. Each admin action clears it
   * first, and the status page prints its message.
   */
  private static Throwable startStopError = null;

  private static boolean startOnDeployment = true;
  /**
   * Looked up on first use, then reused by every method.
   */
  private static SchedulerService schedulerService = null;

  public SchedulerStartupServlet()
  {
  }

  public void init(ServletConfig config) throws ServletException
  {
    __.LOGGER.entering(this.getClass().getName(), "init", new Object[] {config});
    __.LOGGER.log(Level.FINE, "IAM-1020032", "in init going to start");
    startOnDeployment = SchedulerConstants.getStartOnDeployment();
    // The scheduler starts only from STOPPED, STOPERROR or SHUTDOWN, and only when the flag is on;
    // a STARTED or STARTERROR state leaves it alone.
    if (((state.equals(STOPPED) || state.equals(STOPERROR) || state.equals(SHUTDOWN))) && startOnDeployment) startScheduler();
    __.LOGGER.exiting(this.getClass().getName(), "init");
  }

  public void service(HttpServletRequest request,
    HttpServletResponse response) throws ServletException, IOException
  {
    __.LOGGER.entering(this.getClass().getName(), "service", new Object[] {request, response});
    String loggedUser = request.getRemoteUser();

    try
    {
      String action = request.getParameter("ACTION");
      boolean isAdminUser = SchedulerConstants.checkUserHasAdminRole(loggedUser);

      // Users without the admin role are limited to STATUS whatever ACTION they send, and a
      // missing ACTION also means STATUS.
      if (!isAdminUser)
      {
        action = "STATUS";
      }

      if (null == action)
      {
        action = "STATUS";
      }

      // STATUS matches in any case, but START, STOP and REINIT must be upper case; any other value
      // writes no response body.
      if (action.equalsIgnoreCase("STATUS"))
      {
        showStatus(request, response, isAdminUser);
      }
      else if (action.equals("START"))
      {
        // Clearing the old error first means the status page reports only a failure from this
        // action.
        startStopError = null;
        startScheduler();
        // The redirect makes the browser fetch the status page in a new request.
        redirectToStatus(request, response);
      }
      else if (action.equals("STOP"))
      {
        startStopError = null;
        stopScheduler();
        redirectToStatus(request, response);
      }
      else if (action.equals("REINIT"))
      {
        startStopError = null;
        // A failed stop is recorded and startScheduler still runs; if the start also fails, its
        // error replaces the stop error.
        stopScheduler();
        startScheduler();
        redirectToStatus(request, response);
      }

    }
    catch (Exception e)
    {
      // Any exception, including one from the role check, is logged here and not rethrown.
      __.LOGGER.log(Level.SEVERE, "IAM-1020032", e);
    }

    __.LOGGER.exiting(this.getClass().getName(), "service");
  }

  /**
   * Starts the scheduler unless the service already reports STARTED. Failures are caught and
   * stored in startStopError, so callers never see them.
   */
  public void startScheduler()
  {
    __.LOGGER.entering(this.getClass().getName(), "startScheduler");

    try
    {
      // The lock is the class object because the fields it guards are static and shared by all
      // instances.
      synchronized (SchedulerStartupServlet.class)
      {
        if (null == schedulerService)
        {
          schedulerService = SchedulerConstants.getSchedulerService();
        }

        // Status is re-read from the service first, so a running scheduler is not started twice;
        // if start() throws, state keeps this value.
        state = schedulerService.getStatus();
        if (state.equals(STARTED))
        {
          return;
        }

        __.LOGGER.log(Level.FINE, "IAM-1020032", "Going to Started");
        schedulerService.start();
        __.LOGGER.log(Level.INFO, "IAM-1020032", "Started");
        state = STARTED;
      }
    }
    catch (Throwable ex)
    {
      __.LOGGER.log(Level.SEVERE, "IAM-1020033", ex);
      __.LOGGER.log(Level.WARNING, "IAM-1020032", "Stopped");
      startStopError = ex;
    }

    __.LOGGER.exiting(this.getClass().getName(), "startScheduler");
  }

  /**
   * Stops the scheduler unless the service reports SHUTDOWN or STOPPED, then resets the status of
   * jobs marked running. Errors are stored, not thrown.
   */
  public void stopScheduler()
  {
    __.LOGGER.entering(this.getClass().getName(), "stopScheduler");

    try
    {
      synchronized (SchedulerStartupServlet.class)
      {
        if (null == schedulerService)
        {
          schedulerService = SchedulerConstants.getSchedulerService();
        }

        state = schedulerService.getStatus();
        if (state.equals(SHUTDOWN) || state.equals(STOPPED))
        {
          return;
        }

        __.LOGGER.log(Level.FINE, "IAM-1020032", "Going to Stop");
        schedulerService.stop();
        __.LOGGER.log(Level.INFO, "IAM-1020032", "Stop");
        state = STOPPED;
        // Runs while the class lock is still held and after state is already STOPPED; a failure
        // here sets startStopError but leaves state unchanged.
        resetRunningJobStatus();
      }
    }
    catch (Throwable ex)
    {
      __.LOGGER.log(Level.SEVERE, "IAM-1020051", ex);
      startStopError = ex;
    }

    __.LOGGER.exiting(this.getClass().getName(), "stopScheduler");
  }

  /**
   * Writes a page with the status label, the last error message and, for admins, a form whose
   * buttons POST an ACTION back to service.
   */
  private void showStatus(HttpServletRequest request,
    HttpServletResponse response, boolean isAdminUser) throws IOException
  {
    __.LOGGER.entering(this.getClass().getName(), "showStatus", new Object[] {request, response});

    PrintWriter out = new PrintWriter(response.getOutputStream());
    out.println("<HTML><HEAD><TITLE>Scheduler Status Page</TITLE></HEAD>");
    out.println("<BODY>");

    // state is unboxed as an array index, so it must be 0 to 4.
    out.println("<h1>Scheduler Current Status: " + stateString[state] + "</h1><hr>");
    out.println("Last Error: ");

    if (null == startStopError)
    {
      out.println("<B>NONE</B>");
    }
    else
    {
      out.println("<B>");
      out.println(startStopError.getMessage());
      out.println("</B><p>");
    }

    if (isAdminUser)
    {
      out.println("<FORM method=POST>");
      // START shows for every state except STARTED, and STOP and REINIT show only for STARTED, so
      // exactly one set appears.
      if (!state.equals(STARTED))
      {
        out.println("<INPUT TYPE=SUBMIT NAME=ACTION VALUE=\"START\">   ");
      }

      if (state.equals(STARTED))
      {
        out.println("<INPUT TYPE=SUBMIT NAME=ACTION VALUE=\"STOP\">");
        out.println("<INPUT TYPE=SUBMIT NAME=ACTION VALUE=\"REINIT\">");
      }
      out.println("</FORM>");
    }
    else
    {
      out.println("<h3> Note : You are not permitted to perform Admin Operations </h3>");
    }

    out.println("</BODY></HTML>");
    // The writer is flushed but not closed, which leaves the response stream to the container.
    out.flush();

    __.LOGGER.exiting(this.getClass().getName(), "showStatus");
  }

  private void redirectToStatus(HttpServletRequest request,
    HttpServletResponse response) throws IOException
  {
    // Always redirects to the fixed path /SchedulerService-web/, whatever the request's context
    // path.
    response.sendRedirect("/SchedulerService-web/");
  }

  private void reInitScheduler()
  {
  }

  /**
   * Asks the service for every job name and stops each job whose status is 5. The first failure
   * ends the loop and is stored in startStopError.
   */
  private void stopAllRunningJobs()
  {
    __.LOGGER.entering(this.getClass().getName(), "stopAllRunningJobs");

    try
    {
      if (null == schedulerService)
      {
        schedulerService = SchedulerConstants.getSchedulerService();
      }

      String[] jobNames = schedulerService.getAllJobs();
      for (int i = 0; i < jobNames.length; ++i)
      {
        int jobStatus = schedulerService.getStatusOfJob(jobNames[i]);
        // 5 is the status code of a running job
        if (5 == jobStatus)
        {
          schedulerService.stopJob(jobNames[i]);
        }
      }
    }
    catch (Throwable ex)
    {
      __.LOGGER.log(Level.SEVERE, "IAM-1020051", ex);
      startStopError = ex;
    }

    __.LOGGER.exiting(this.getClass().getName(), "stopAllRunningJobs");
  }

  /**
   * Delegates to the service's resetRunningJobStatus and looks the service up if needed; errors
   * are stored rather than thrown.
   */
  private void resetRunningJobStatus()
  {
    __.LOGGER.entering(this.getClass().getName(), "stopAllRunningJobs");

    try
    {
      if (null == schedulerService)
      {
        schedulerService = SchedulerConstants.getSchedulerService();
      }
      schedulerService.resetRunningJobStatus();
    }
    catch (Throwable ex)
    {
      __.LOGGER.log(Level.SEVERE, "IAM-1020051", ex);
      startStopError = ex;
    }

    __.LOGGER.exiting(this.getClass().getName(), "stopAllRunningJobs");
  }

  public void destroy()
  {
    // Stops the scheduler when the container takes the servlet out of service; any failure is
    // logged and stored, not thrown.
    stopScheduler();
  }

}
