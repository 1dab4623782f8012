/*
 * Wraps the Commons Lang stop watch so that suspend and resume never throw. A resume on a watch
 * that was never started starts it instead, and the int overloads also add to a count kept beside
 * the timer.
 */
package oracle.iam.oimcommon.vo;

import org.apache.commons.lang.time.StopWatch;

public class SRMStopWatch extends StopWatch
{
    private   int    count;
    private   String objectName = "obj";
    
    public SRMStopWatch() { }
    
    public SRMStopWatch(String objName)
    {
      super();
      this.objectName = objName;
    }
    
    @Override
    public void resume() {
        try {
            super.resume();
        } catch(Exception e) {
            try {
                super.start();
            } catch(Exception ex) {}
        }
    }

    /**
     * The count is added before resuming, so it grows even when both resume and the start fallback
     * fail.
     */
    public void resume(int increment) {
        try {
            this.count = this.count + increment;
            super.resume();
        } catch(Exception e) {
            try {
                super.start();
            } catch(Exception ex) {}
        }
    }

    @Override
    public void suspend() {
        try {
            super.suspend();
        } catch(Exception e) {}
    }

    public void suspend(int increment) {
        try {
            this.count = this.count + increment;
            super.suspend();
        } catch(Exception e) {}
    }
        
    public int getCount() {
        return count;
    }

    public String getObjectName() {
        return objectName;
    }
    
    
}
