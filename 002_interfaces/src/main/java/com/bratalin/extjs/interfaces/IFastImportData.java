/*
 * Declares a pair of callbacks that each receive a list of FastEntity subtypes and a FastHandler,
 * and may throw any checked exception.
 */
package com.bratalin.extjs.interfaces;

import com.bratalin.core.FastEntity;
import com.bratalin.core.FastHandler;

import java.util.List;

public interface IFastImportData {

    void onBeforeImportData(List<? extends FastEntity<?>> objects, FastHandler handler) throws Exception;

    void onAfterImportData(List<? extends FastEntity<?>> objects, FastHandler handler) throws Exception;

}
