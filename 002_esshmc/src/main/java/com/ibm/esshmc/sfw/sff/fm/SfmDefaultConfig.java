package com.ibm.esshmc.sfw.sff.fm;

/**
 *  Class to encapsulate a set of rules on how SFF will allocate resources when creating
 *  partitions.
 */
public class SfmDefaultConfig
{
  /**
   * Only these split percentages are accepted by createDefaultConfiguration; 0 turns the default
   * partition off.
   */
  public static final int[] possibleRatio =
                            { 100, 75, 50, 25, 0 };
  public static final double osRegionOH      = 4096.0; // each partition has a OS authentication region
  public static final double hiddenMemOH     = 1638.4; // 1.6GB hidden firmware memory per partition
  public static final double phypOH_Single128GB = 819.2;
  public static final double phypOH_Single256GB = 1331.2;
  public static final double phypOH_Dual256GB   = 2662.4;

  /**
   * Model codes for the lookup tables below. Each table holds one entry per model at the same
   * index, in GB, so a new model needs an entry in all four tables in the same position.
   */
  protected static final String[] minMaxModelT =
                          new String[]
                          {"921", "922", "923", "9A2"};
  protected static final double[] maxCacheT =
                          new double[]
                          {119.1875, 242.6875, 242.6875, 175.25};
  protected static final double[] minCacheT =
                          new double[]
                          {10.1875, 25.6875,  25.6875, 5.625};
  protected static final double[] maxNvsT =
                          new double[]
                          { 4.0, 8.0, 8.0, 8.0 };
  protected static final double[] minNvsT =
                          new double[]
                          { 1.0, 1.0, 1.0, .5 };

  /**
   * Memory values in this class are in MB. The cache size is rounded to a multiple of LMBsizeX2,
   * which is 32 MB.
   */
  public static final double LMBsize = 16.0;
  public static final double LMBsizeX2 = LMBsize * 2;
  /**
   * Target NVS share of the cache and NVS memory, 1/32 = 0.03125.
   */
  public static final double nvsCacheRatio = 1.0 / 32;
  /**
   * Candidate NVS sizes in MB, largest first. Only a 25% split may go down to 512 MB.
   */
  public static final double[] possibleNVSfor25percent =
                          new double[]
                          { 8192.0, 4096.0, 2048.0, 1024.0, 512.0 };
  public static final double[] possibleNVSforOthers =
                          new double[]
                          { 8192.0, 4096.0, 2048.0, 1024.0 };

//*******************************************************************************
  /*
   * Find appropriate value based on model, returned in MB.
   * Assumption here is that the values in all arrays are in GB.
   */
  protected static double findApplValue(String model, double[] table)
  {
    // The loop is bounded by the table but indexes minMaxModelT, so the table must not be longer
    // than the model list.
    for (int i = 0; i < table.length; i++)
    {
      if (model.equalsIgnoreCase(minMaxModelT[i]))
      {
        // GB to MB. For example, 921 in maxCacheT gives 119.1875 * 1024 = 122048 MB.
        return table[i] * 1024.0;
      }
    }
    // An unknown model gives 0, so the callers' max and min limits for it become 0.
    SfmUtils.trace("Failed to find applicable value for model " + model);
    return 0.0;
  }

//*******************************************************************************
  /*
   * To estimate PHYP overhead, consider these cases:
   * a)  all models with 2 partitions
   * b)  921 with 1 partition
   * c)  not 921, with 1 partition
   */
  protected static double calcPhypOverhead(String model, int numPartions)
  {
    double phypOH;
         // Two partitions take the dual overhead for every model, so the model is only checked for
         // one partition.
         if (numPartions == 2)                   phypOH = phypOH_Dual256GB;
    else if (model.equalsIgnoreCase("921"))      phypOH = phypOH_Single128GB;
    else                                         phypOH = phypOH_Single256GB;
    return phypOH;
  }

//*******************************************************************************
  /*
   * Based on partition memory and split ratio, determine the NVS Memory
   * amount. A candidate NVS size is chosen over the current one only if its
   * ratio of NVS to (memory available for LPAR) is at least 0.01 closer to the
   * desired NVS/memory ratio.
   */
  protected static double calcNvsSize(int imageRatio, double effectiveCacheNVSmem)
  {
    double nvsSize = 0;
    double ratio2check;
    double nvsObject;
    double[] nvsArray;

    if (imageRatio == 25) nvsArray = possibleNVSfor25percent;
    else                  nvsArray = possibleNVSforOthers;
    // The first fitting candidate is always taken because of this start value. Later candidates
    // replace it only if they are 0.01 closer to the target, so small gains do not change the
    // choice.
    double minDelta = 1000000.0;  // Start with a huge number

    // Loop over possible NVS sizes that fit into the memory.
    // Keep track of the chosen NVS size and its ratio.
    for (int i = 0 ; i < nvsArray.length; i++)
    {
      nvsObject = nvsArray[i];
      // Only sizes strictly below the available memory are considered. If none fits, the result
      // stays 0, which the caller treats as "memory too small".
      if (nvsObject < effectiveCacheNVSmem)
      {
        ratio2check = nvsObject / effectiveCacheNVSmem;
        // minDelta holds the last chosen ratio, not a difference. For example, with 9830.4 MB the
        // candidates 8192, 4096, 2048 and 1024 give ratios 0.833, 0.417, 0.208 and 0.104, and each
        // one wins in turn, so the result is 1024.
        if (Math.abs(nvsCacheRatio - minDelta) >=
            Math.abs(nvsCacheRatio - ratio2check) + 0.01)
        {
          nvsSize  = nvsObject;
          minDelta = ratio2check;
        }
      }
    }
    return nvsSize;
  }

//*******************************************************************************
  /*
   * When the split ratio is not 0, allocate memory for SF partition.
   */
  static boolean createDefaultConfiguration(SfmPartitionConfig sysConfig, int imageRatio,
                                            String model, SfmPartitionConfig.LPARConf partConf)
  {
    // sysConfig carries totalMemory in MB, totalProcs and numPartions. The results are written
    // into partConf. A false return means partConf was left untouched.
    double sysMem        = sysConfig.totalMemory;
    int    processorCount = sysConfig.totalProcs;

    SfmUtils.trace("MODEL=" + model + ",PROCS/SF=" + processorCount + ",MEMORY/SF=" + sysMem + "," +
                   sysConfig.numPartions + "PARTITIONS(" + imageRatio + "%)");

    // Verify that imageRatio is possible
    if (! SfmUtils.isInIntArrays(imageRatio, possibleRatio))
    {
      SfmUtils.trace("Impossible split ratio");
      return false;
    }

    // Use 0 to disable default partition.
    if (imageRatio == 0)
    {
      // A 0% split zeroes every limit and reports success.
      partConf.auto_ipl = 0;
      partConf.desired_procs = 0;
      partConf.min_procs  = 0;
      partConf.max_procs  = 0;
      partConf.desired_mem = 0;
      partConf.min_mem     = 0;
      partConf.max_mem     = 0;
      partConf.desired_cachemem = 0;
      partConf.min_cachemem     = 0;
      partConf.max_cachemem     = 0;
      partConf.desired_nvsmem   = 0;
      partConf.min_nvsmem       = 0;
      partConf.max_nvsmem       = 0;
      return true;
    }

    // Obtain the processor number assigned to a partition
    int assignedProcs = processorCount * imageRatio / 100;

    SfmUtils.trace("assignedProcs=" + assignedProcs);

    /*
     * Memory Sizing and Allocations
     */
    // Determine PHYP overhead for all partitions
    double phypOverhead = calcPhypOverhead(model, sysConfig.numPartions);

    // OSAuth overhead for all partitions
    double osAuthOH     = osRegionOH * sysConfig.numPartions;
    // The overheads are counted for all partitions first, so the shared pool is known before the
    // per-partition share is taken.
    double hiddenMemOH2 = hiddenMemOH * sysConfig.numPartions;

    // Effective memory is amount of memory across all partitions for either image or
    // NVS/Cache compute.  Subtract gross memory by PHYP overhead and hidden memory overhead.
    double effectiveMemory_All = sysMem - phypOverhead;
    double availableForNvsCache = effectiveMemory_All - osAuthOH;
    double effectiveCacheNVSmem = availableForNvsCache - hiddenMemOH2;

    // Compute effective memory on a per partition basis
    if (sysConfig.numPartions == 2)
    {
      // With two partitions, this partition gets imageRatio percent of the shared pool, plus its
      // own auth and hidden regions, which are then taken off again as in the single case.
      effectiveMemory_All = (effectiveCacheNVSmem * imageRatio) / 100 +
                            osRegionOH             // Auth memory for 1 partition
                            + hiddenMemOH;         // Hidden memory for 1 partition
      availableForNvsCache = effectiveMemory_All -
                             osRegionOH;           // Auth memory for 1 partition
      effectiveCacheNVSmem = availableForNvsCache -
                             hiddenMemOH;          // Hidden memory for 1 partition
    }
    SfmUtils.trace("availableImageMemory = " + effectiveMemory_All);
    SfmUtils.trace("availableForNvsCache = " + availableForNvsCache);
    SfmUtils.trace("effectiveCacheNvs    = " + effectiveCacheNVSmem);

    // Estimate the NVS memory size
    double nvsSize = calcNvsSize(imageRatio, effectiveCacheNVSmem);
    if (nvsSize == 0)
    {
      SfmUtils.trace("Memory too small");
      return false;
    }

    // Round the cache size down to a multiple of two LMBs.
    double cacheSize = availableForNvsCache - nvsSize;
    // For example, 10444.8 / 32 = 326.4, which is floored to 326 * 32 = 10432 MB.
    cacheSize = Math.floor(cacheSize / LMBsizeX2) * LMBsizeX2;

    /*
     *   Desired, maximum and minimum values are halved.
     *   Maximum cache memory is limited to half of the system memory.
     */

    partConf.auto_ipl = 1;
    // The values are halved per the block comment. Integer division drops an odd processor, but
    // desired and maximum never go below the minimum of one.
    partConf.desired_procs = Math.max(1, assignedProcs / 2);
    partConf.max_procs = Math.max(1, assignedProcs / 2);
    partConf.min_procs = 1;
    partConf.desired_mem = 2048;
    partConf.max_mem     = 2048;
    partConf.min_mem     = 2048;

    // The cast applies before the division, so the cache is truncated to whole MB and then halved
    // with integer division. For example, 10432 becomes 5216.
    partConf.desired_cachemem = (int) cacheSize / 2;  // Cut in half (whatever it is)

    partConf.max_cachemem = (int) findApplValue(model, maxCacheT) / 2;
    // The table maximum can exceed what the system has, so it is capped at half of the physical
    // memory.
    if (partConf.max_cachemem > sysMem / 2)
    {
      partConf.max_cachemem = (int) sysMem / 2;
    }
    partConf.min_cachemem = (int) findApplValue(model, minCacheT) / 2;

    partConf.desired_nvsmem = (int) nvsSize / 2;      // Cut in half (whatever it is)
    partConf.max_nvsmem = (int) findApplValue(model, maxNvsT) / 2;
    partConf.min_nvsmem = (int) findApplValue(model, minNvsT) / 2;
    return true;
  }

/******************************** JUST FOR TEST/DEBUG *********************************
 * to convert from MB to GB
 */
protected static void showMBandGB(String name, int valInMB)
{
  // Prints an MB value with its GB equivalent, for example 2048MB (2.0GB).
  System.out.println(name + valInMB + "MB (" + valInMB / 1024.0F +"GB)");
}
protected static void showImageMemories(int[] physMemTable, SfmPartitionConfig[] confTable)
{
  // values are shown in GB
  System.out.print("Processor Memory, ");
  for (int i = 0; i < physMemTable.length; i++)
  {
    System.out.print(physMemTable[i] + ",");
  }
  System.out.println("");

  // IMAGEs
  System.out.println();
  System.out.print("desired_mem, ");
  for (int j = 0; j < confTable.length; j++)
  {
    // Stored values are halved, so they are doubled back before converting to GB.
    double desired_mem = confTable[j].partition[0].desired_mem * 2 / 1024.0;
    System.out.print(desired_mem + ",");   // GB
  }
  System.out.println("");
  System.out.print("max_mem, ");
  for (int j = 0; j < confTable.length; j++)
  {
    double max_mem = confTable[j].partition[0].max_mem * 2 / 1024.0;
    System.out.print(max_mem + ",");
  }
  System.out.println("");
  System.out.print("min_mem, ");
  for (int j = 0; j < confTable.length; j++)
  {
    double min_mem = confTable[j].partition[0].min_mem * 2 / 1024.0;
    System.out.print(min_mem + ",");
  }
  System.out.println("");

  // NVS
  System.out.println("");
  System.out.print("desired_nvsmem, ");
  for (int j = 0; j < confTable.length; j++)
  {
    double desired_nvsmem = confTable[j].partition[0].desired_nvsmem * 2 / 1024.0;
    System.out.print(desired_nvsmem + ",");
  }
  System.out.println("");
  System.out.print("max_nvsmem, ");
  for (int j = 0; j < confTable.length; j++)
  {
    double max_nvsmem = confTable[j].partition[0].max_nvsmem * 2 / 1024.0;
    System.out.print(max_nvsmem + ",");
  }
  System.out.println("");

  System.out.print("min_nvsmem, ");
  for (int j = 0; j < confTable.length; j++)
  {
    double min_nvsmem = confTable[j].partition[0].min_nvsmem * 2 / 1024.0;
    System.out.print(min_nvsmem + ",");
  }
  System.out.println("");

  // CACHE
  System.out.println("");
  System.out.print("desired_cachemem, ");
  for (int j = 0; j < confTable.length; j++)
  {
    double desired_cachemem = confTable[j].partition[0].desired_cachemem * 2 / 1024.0;
    System.out.print(desired_cachemem + ",");
  }
  System.out.println("");
  System.out.print("max_cachemem, ");
  for (int j = 0; j < confTable.length; j++)
  {
    double max_cachemem = confTable[j].partition[0].max_cachemem * 2 / 1024.0;
    System.out.print(max_cachemem + ",");
  }
  System.out.println("");
  System.out.print("min_cachemem, ");
  for (int j = 0; j < confTable.length; j++)
  {
    double min_cachemem = confTable[j].partition[0].min_cachemem * 2 / 1024.0;
    System.out.print(min_cachemem + ",");
  }
  System.out.println("");
}

  /**
   * Prints sample default configurations for each model and split so the sizing rules can be
   * checked by hand. For 921 with 16 GB at 100%, the NVS is 1024 MB and desired_cachemem is 5216.
   */
  public static void main(String args[])
  {
    // All memory in MB.

    int[] sysPhyMemory;
    SfmPartitionConfig[] defaultConfigs;

    // calling 921 model as an example
    sysPhyMemory = new int[] {16, 32, 64, 128}; // GB
    defaultConfigs = new SfmPartitionConfig[sysPhyMemory.length];
    for (int i = 0; i < sysPhyMemory.length; i++)
    {
      defaultConfigs[i] = new SfmPartitionConfig(1);
      // GB to MB, because totalMemory is expected in MB.
      defaultConfigs[i].totalMemory = sysPhyMemory[i] * 1024;
      defaultConfigs[i].totalProcs = 4;
      createDefaultConfiguration(defaultConfigs[i], 100, "921",
                                 defaultConfigs[i].partition[0]);
    }
    System.out.println("\nMODEL 921\n");
    showImageMemories(sysPhyMemory, defaultConfigs);

    // calling 922 model as an example
    sysPhyMemory = new int[] {32, 64, 128, 256}; // GB
    defaultConfigs = new SfmPartitionConfig[sysPhyMemory.length];
    for (int i = 0; i < sysPhyMemory.length; i++)
    {
      defaultConfigs[i] = new SfmPartitionConfig(1);
      defaultConfigs[i].totalMemory = sysPhyMemory[i] * 1024;
      defaultConfigs[i].totalProcs = 4;
      createDefaultConfiguration(defaultConfigs[i], 100, "922",
                                 defaultConfigs[i].partition[0]);
    }
    System.out.println("\nMODEL 922/923\n");
    showImageMemories(sysPhyMemory, defaultConfigs);

    // calling 9A2 model as an example, with 2 partitions
    sysPhyMemory = new int[] {32, 64, 128, 256}; // GB
    defaultConfigs = new SfmPartitionConfig[sysPhyMemory.length];
    for (int i = 0; i < sysPhyMemory.length; i++)
    {
      defaultConfigs[i] = new SfmPartitionConfig(2);
      defaultConfigs[i].totalMemory = sysPhyMemory[i] * 1024;
      defaultConfigs[i].totalProcs = 4;
      // Only partition 0 is sized, using that partition's share of the two-partition pool.
      createDefaultConfiguration(defaultConfigs[i], 25, "9A2",
                                 defaultConfigs[i].partition[0]);
    }
    System.out.println("\nMODEL 9A2 / 25% Image\n");
    showImageMemories(sysPhyMemory, defaultConfigs);
    for (int i = 0; i < sysPhyMemory.length; i++)
    {
      defaultConfigs[i] = new SfmPartitionConfig(2);
      defaultConfigs[i].totalMemory = sysPhyMemory[i] * 1024;
      defaultConfigs[i].totalProcs = 4;
      createDefaultConfiguration(defaultConfigs[i], 50, "9A2",
                                 defaultConfigs[i].partition[0]);
    }
    System.out.println("\nMODEL 9A2 / 50% Image\n");
    showImageMemories(sysPhyMemory, defaultConfigs);
    for (int i = 0; i < sysPhyMemory.length; i++)
    {
      defaultConfigs[i] = new SfmPartitionConfig(2);
      defaultConfigs[i].totalMemory = sysPhyMemory[i] * 1024;
      defaultConfigs[i].totalProcs = 4;
      createDefaultConfiguration(defaultConfigs[i], 75, "9A2",
                                 defaultConfigs[i].partition[0]);
    }
    System.out.println("\nMODEL 9A2 / 75% Image\n");
    showImageMemories(sysPhyMemory, defaultConfigs);
  }
}
