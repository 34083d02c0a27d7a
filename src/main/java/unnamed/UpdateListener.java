/*
 * Single-method callback that hands an UpdateAppBean to its implementer.
 */
package unnamed;

import com.vector.update_app.UpdateAppBean;

public interface UpdateListener {
    void onUpdate(UpdateAppBean updateAppBean);

}
