package sdk.core.pay.client.manager.support.model;

import java.util.List;

/**
 * The stored SMS price config (file "confignew"): one group per mcc.
 */
public class SupportConfig {
    public List<SupportConfigGroup> groups;
}
