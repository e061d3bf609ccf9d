/*
 * Declares one callback that takes an ExtManagerEntity and a FastHandler, with no checked
 * exceptions.
 */
package com.bratalin.extjs.interfaces;

import com.bratalin.core.FastHandler;
import com.bratalin.extjs.entity.ExtManagerEntity;

public interface IFastManager {

    void onManagerLogin(ExtManagerEntity managerEntity, FastHandler handler);
}
