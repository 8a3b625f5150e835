// Stand-in for the console's description of a partition.
package com.ibm.hwmca.xfw.pa.system;

public class RemotePartitionSystem extends RemoteSystem {
    private String partitionName, partitionHostName;
    public RemotePartitionSystem(String partitionName, String partitionHostName) {
        this.partitionName = partitionName; this.partitionHostName = partitionHostName;
    }
    public String getPartitionName() { return partitionName; }
    public String getPartitionHostName() { return partitionHostName; }
}
