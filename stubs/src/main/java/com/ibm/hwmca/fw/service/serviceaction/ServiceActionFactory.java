// Stand-in for the console's service-action factory interface
// (com.ibm.hwmca.fw.service.serviceaction.ServiceActionFactory): a plug-in creates its actions by type.
package com.ibm.hwmca.fw.service.serviceaction;

import java.util.Map;

public interface ServiceActionFactory {
    ServiceAction create(ServiceActionType type, Map serviceActionData) throws ServiceActionException;
}
