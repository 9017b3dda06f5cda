package sdk.core.pay.client.manager.support.model;

import java.util.List;

/**
 * The prices of one mcc (name): one entry per mnc.
 */
public class SupportConfigGroup {
    public String name;
    public List<SupportConfigEntry> entries;
}
