// Stand-in for the outside signature validation package iaik.esi.sva.util, written from this
// project's calls.
package iaik.esi.sva.util;

import java.util.Date;

/**
 * Validates at one given time instead of the current time.
 */
public class SpecificTimeStrategy {

  protected Date time_;

  /**
   * @param time the validation time; <code>null</code> means the current time.
   */
  public SpecificTimeStrategy(Date time) {
    time_ = time;
  }

  /**
   * @return the validation time.
   */
  public Date getTime() {
    return (time_ == null) ? new Date() : time_;
  }
}
