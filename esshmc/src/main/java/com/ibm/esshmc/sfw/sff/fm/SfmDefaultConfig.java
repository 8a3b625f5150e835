package com.ibm.esshmc.sfw.sff.fm;

/**
 * This class contains all
 * constants and tables
 * related default partition creation.
 *
 */
public class SfmDefaultConfig
{
  //
  // legal and valid constants
  //
  public static final int possibleRatio[] = {
        100,75,50,25,0
  };

  /**
   * All overheads are in MB.
   */
  public static final double osRegionOH      = 4096;   // Open Systems Region Operating System OH
  public static final double hiddenMemOH     = 1638.4; // Hidden memory OH
  public static final double phypOH_Single128GB  = 819.2;
  public static final double phypOH_Single256GB  = 1331.2;
  public static final double phypOH_Dual256GB   = 2662.4;

    // max cache / max NVS per model
    protected static final String minMaxModelT[] = { "921", "922", "923", "9A2" };
    /**
     * Maximum cache and NVS in GB, indexed in the same order as minMaxModelT; the two arrays must
     * stay aligned.
     */
    protected static final double maxCacheT[] = { 119.1875, 242.6875, 242.6875, 175.25 };
    protected static final double maxNvsT[] = { 4, 8, 8, 8 };

    protected static final int memIdxTotal      = 0;
    protected static final int memIdxMinNvs     = 1;
    protected static final int memIdxMinCache   = 2;

    // for model 921
    protected static final double tableFor921[][] = {
        {  16,   32,   64,   128},
        { 1.0,  1.0,  2.0,  4.0 },
        {2.25, 2.56,  5.0,  10  }
    };

    // for model 922
    protected static final double tableFor922[][] = {
        {  32,    64,   128,   256},
        { 1.0,   2.0,   4.0,   8.0},
        { 2.5,   5.0,  10.0,  20.0}
    };

    // for model 9A2
    protected static final double tableFor9A2[][] = {
        {  16,    32,    64,    128,    256},
        { 1.0,   1.0,   2.0,    4.0,    8.0},
        { 2.5,   2.5,   5.0,   10.0,   20.0}
    };

    protected static final String modelList[] = { "921", "922", "923", "9A2" };

    /**
     * Indexed in the same order as modelList. Model 923 reuses the 922 table.
     */
    protected static final double memoryTable[][][] = {
        tableFor921,
        tableFor922,
        tableFor922,
        tableFor9A2
    };

    //
    // get the values from the table
    //
    protected static double findApplValue(String model, double memSize, int idx){

      double [][] table = null;

      for( int i=0; i<modelList.length; i++ ) {
        if( model.equalsIgnoreCase(modelList[i]) ) {
          table = memoryTable[i];
          break;
        }
      }


      if( table == null ) {
          SfmUtils.trace( "Failed to find applicable value for model "+model );
          return 0.0;
      }

      int i;
      for( i=0; i<table[0].length; i++ ) {

        if( memSize == table[memIdxTotal][i] ) {
          // rounded down to multiples of LMBsizeX2
          return (Math.floor( (table[idx][i]*1024.0)/LMBsizeX2 ) * LMBsizeX2);
        } else if( memSize < table[memIdxTotal][i] ) {
          if( i > 0 ) i--;
          // rounded down to multiples of LMBsizeX2
          return (Math.floor( (table[idx][i]*1024.0)/LMBsizeX2 ) * LMBsizeX2);
        }
      }

      SfmUtils.trace( "Failed to find applicable value for model "+model+", idx = "+idx );
      SfmUtils.trace( "Highest value is picked." );
      // rounded down to multiples of LMBsizeX2
      i--;
      // After the loop, i equals the column count, so decrementing selects the last column.
      return (Math.floor( (table[idx][i]*1024.0)/LMBsizeX2 ) * LMBsizeX2);
    }

    /**
     * Converts a per-model GB value to MB. Returns 0.0 for an unknown model, which later fails the
     * nonzero checks in createDefaultConfiguration.
     */
    protected static double findApplValue(String model, double tableValue[]){
      for( int i=0; i<tableValue.length; i++ ) {
        if( model.equalsIgnoreCase(minMaxModelT[i]) ) {
          return (tableValue[i]*1024.0);
        }
      }

      SfmUtils.trace( "Failed to find applicable value for model "+model );
      return 0.0;
    }

    //
    // estatmoate the PHYP overhead.
    //
    protected static double calcPhypOverhead( String model, int numPartitions) {
      // Any two-partition system uses the dual overhead, whatever the model.
      if( numPartitions == 2 ) {
        return phypOH_Dual256GB;
      } else {
        // Single partition
        if( model.equalsIgnoreCase("921") ) {
            // 128GB
            return phypOH_Single128GB;
        } else {
            // 256GB
            return phypOH_Single256GB;
        }
      }
    }

    public static final double LMBsize = 16;    // LMB size in this firmware release is 16M Bytes
    public static final double LMBsizeX2 = 32;    // LMB size in this firmware release is 16M Bytes X2

    public static final double nvsCacheRatio = 0.03125;  // 3.125%

    // NVS sizes (MB) allowed for a 25% split
    public static final double  possibleNVSfor25percent[] = {
        8*1024,
        4*1024,
        2*1024,
        1*1024,
        512
    };

    public static final double  possibleNVSforOthers[] = {
        8*1024,
        4*1024,
        2*1024,
        1*1024
    };

    //
    // The nvs is based on tables , targeted on 3.125%, but can be adjusted.
    //
    protected static double calcNvsSize(int splitValue, double availableForNvsCache) {
      double desiredNvsSize = 0;
      double nvsSize[];

      if(splitValue == 25) {
        nvsSize = SfmDefaultConfig.possibleNVSfor25percent;
      } else {
        nvsSize = SfmDefaultConfig.possibleNVSforOthers;
      }

      //
      // pick the closest values
      //
      double currDiff,bestDiff = 1000000;
      for( int i=0; i<nvsSize.length; i++ ) {
        if( nvsSize[i] < availableForNvsCache ) {
        double currNvsRatio = nvsSize[i] / availableForNvsCache;
        currDiff  = Math.abs( nvsCacheRatio-bestDiff );

          if( currDiff >= Math.abs(nvsCacheRatio-currNvsRatio)+0.01 ) {
            desiredNvsSize = nvsSize[i];
            bestDiff = currNvsRatio;
          }
        }
      }

      return desiredNvsSize;
    }

  /**
   * creata a default configruation based on the memory split and model type
   */
  static boolean createDefaultConfiguration(SfmPartitionConfig pConf, int splitValue, String model,
           SfmPartitionConfig.LPARConf lConf)
  {
    double defaultCached = 0 ;
    boolean bDefaulConfigIsOk;
    double totalMemory = pConf.totalMemory;

    SfmUtils.trace("MODEL="+model
        +", PROCS/SF="+pConf.totalProcs
        +", MEMORY/SF="+totalMemory
        +", "+pConf.numPartions+" PARTITIONS("+splitValue+"%)");

    // confirm the split value is valid
   if( SfmUtils.isInIntArrays(splitValue,possibleRatio) == false ) {
     SfmUtils.trace( "Impossible split ratio");
      return false;
    }

    // Dedicated case , just set zero
    if( splitValue == 0 ) {
      lConf.auto_ipl = 0;
      // processors
      lConf.desired_procs = 0;
      lConf.min_procs = 0;
      lConf.max_procs = 0;

      // memory- Image
      lConf.desired_mem = 0;
      lConf.min_mem = 0;
      lConf.max_mem = 0;

      // memory- cache
      lConf.desired_cachemem = 0;
        lConf.min_cachemem = 0;
      lConf.max_cachemem = 0;

      // memory- NVS
      lConf.desired_nvsmem = 0;
      lConf.min_nvsmem = 0;
      lConf.max_nvsmem = 0;

      return true;
    }




    //
    // get the assigned procs for the CEC
    //
    double drawerMemory = totalMemory * splitValue/100;    /// in MiB
    // Integer division truncates. For example, 4 procs at 25% gives 1; desired_procs and
    // max_procs below are then kept at the minimum of 1.
    int assignedProcs = (pConf.totalProcs * splitValue)/100;

    SfmUtils.trace("assignedProcs="+assignedProcs);

    //
    // determine the min amount of memory for each drawer for partition 1
    //
    double effectiveCacheNvs;

    double phypOverhead = calcPhypOverhead(model, pConf.numPartions);

    //
    // OS region and hidden memory overhead for every partition
    //
    double osRegionOverHead = ( osRegionOH * pConf.numPartions );
    double hiddenMem = ( hiddenMemOH * pConf.numPartions );

    // Example for one partition of a 921 at 16 GB: 16384 - 819.2 = 15564.8 image; minus 4096 gives
    // 11468.8; minus 1638.4 gives 9830.4 effective.
    double availableImageMemory = totalMemory - phypOverhead;

    double availableForNvsCache = availableImageMemory - osRegionOverHead;

    effectiveCacheNvs = availableForNvsCache  - hiddenMem;


    //
    // if its a two partition system the LPARS are less then theh FSP OH values
    //
    if( pConf.numPartions == 2 ) {
      // Overheads were subtracted for both partitions. The remainder is split by percentage, and
      // one partition's overheads are added back. Example for a 9A2 at 64 GB, 50%: 65536 - 2662.4
      // - 8192 - 3276.8 = 51404.8; half is 25702.4; adding 5734.4 gives 31436.8 image, 27340.8 for
      // NVS plus cache, and 25702.4 effective.
      availableImageMemory = (effectiveCacheNvs * splitValue)/100;
      availableImageMemory += ( hiddenMemOH + osRegionOH);
      availableForNvsCache = availableImageMemory - osRegionOH;
      effectiveCacheNvs = availableForNvsCache  - hiddenMemOH;
    }

    SfmUtils.trace("availableImageMemory = "+availableImageMemory);
    SfmUtils.trace("availableForNvsCache = "+availableForNvsCache);
    SfmUtils.trace("effectiveCacheNvs    = "+effectiveCacheNvs );

    double desiredNvsSize = calcNvsSize(splitValue,effectiveCacheNvs);
    if (desiredNvsSize == 0){
        SfmUtils.trace("Memory too small");
        return false;
    }

    // Cache gets whatever remains after NVS.
    defaultCached = availableForNvsCache - desiredNvsSize;

    // round down to multiples of LMBsizeX2 because CEC firmware's min memory is LMBsizeX2.
    defaultCached = ( Math.floor( (defaultCached)/LMBsizeX2 ) ) * LMBsizeX2;

       //
    // proc and memory is set the 1/2 partition for RAS reason
    //
    lConf.auto_ipl = 1;

    // processors
    lConf.desired_procs = Math.max(1, assignedProcs/2);
    lConf.max_procs = Math.max(1, assignedProcs/2);
    lConf.min_procs = 1; // To allow SCP to boot in-case setup.

    // memory- Image
    lConf.desired_mem = 2048;
    lConf.max_mem = 2048;
    lConf.min_mem = 2048;

    // memory- cache
    lConf.desired_cachemem = (int)  defaultCached/2;
    lConf.max_cachemem = (int) findApplValue(model,maxCacheT)/2;

    // Max cache is capped at half the total memory so that one drawer's share never exceeds it.
    if( lConf.max_cachemem > totalMemory/2.0 ) {
      lConf.max_cachemem = (int) totalMemory/2;
    }
    // memory- NVS -- for now all three values are the same.
    lConf.desired_nvsmem = (int) desiredNvsSize/2;
    // Min, desired and max NVS are kept equal.
    lConf.min_nvsmem = lConf.desired_nvsmem;
    lConf.max_nvsmem = lConf.desired_nvsmem;


        //
        // the min cache setting ust be able to support the OS or we can't boot.
        //
    double drawerMemoryInGB = drawerMemory / 1024.0;
    lConf.min_cachemem = (int) findApplValue(model,drawerMemoryInGB,memIdxMinCache)/2;

        // Only the maximum and minimum values are checked; desired values may be 0.
        bDefaulConfigIsOk = ( lConf.max_cachemem != 0 && lConf.max_nvsmem != 0
                              && lConf.min_cachemem != 0 && lConf.min_nvsmem != 0
                              ) ? true : false;
    return bDefaulConfigIsOk;
  }

  //
  // Print a value in MB and GB
  //
  protected static void showMBandGB(String prefix,int val) {
    System.out.println( prefix+val+"MB ("+((float)val)/1024.0f+"GB)" );
  }

  //
  // Print the calculated memory ranges of the first partition
  //
  protected static void showImageMemories(int memoryRange[], SfmPartitionConfig configs[]) {
    double memGB;

    System.out.print("Total Memory Range (2 CECs) : ");
    for( int i=0; i<memoryRange.length; i++ ) {
      System.out.print( memoryRange[i]+"  " );
    }
    System.out.println();
    System.out.println();

    System.out.print("desired_mem range : ");
    for( int i=0; i<configs.length; i++ ) {
      memGB = ( configs[i].partition[0].desired_mem*2 / 1024.0 );
      System.out.print( memGB+"  " );
    }
    System.out.println();

    System.out.print("max_mem range : ");
    for( int i=0; i<configs.length; i++ ) {
      memGB = ( configs[i].partition[0].max_mem*2 / 1024.0 );
      System.out.print( memGB+"  " );
    }
    System.out.println();

    System.out.print("min_mem range : ");
    for( int i=0; i<configs.length; i++ ) {
      memGB = ( configs[i].partition[0].min_mem*2 / 1024.0 );
      System.out.print( memGB+"  " );
    }
    System.out.println();
    System.out.println();

    System.out.print("desired_nvsmem range : ");
    for( int i=0; i<configs.length; i++ ) {
      memGB = ( configs[i].partition[0].desired_nvsmem*2 / 1024.0 );
      System.out.print( memGB+"  " );
    }
    System.out.println();

    System.out.print("max_nvsmem range : ");
    for( int i=0; i<configs.length; i++ ) {
      memGB = ( configs[i].partition[0].max_nvsmem*2 / 1024.0 );
      System.out.print( memGB+"  " );
    }
    System.out.println();

    System.out.print("min_nvsmem range : ");
    for( int i=0; i<configs.length; i++ ) {
      memGB = ( configs[i].partition[0].min_nvsmem*2 / 1024.0 );
      System.out.print( memGB+"  " );
    }
    System.out.println();
    System.out.println();

    System.out.print("desired_cachemem range : ");
    for( int i=0; i<configs.length; i++ ) {
      memGB = ( configs[i].partition[0].desired_cachemem*2 / 1024.0 );
      System.out.print( memGB+"  " );
    }
    System.out.println();

    System.out.print("max_cachemem : ");
    for( int i=0; i<configs.length; i++ ) {
      memGB = ( configs[i].partition[0].max_cachemem*2 / 1024.0 );
      System.out.print( memGB+"  " );
    }
    System.out.println();

    System.out.print("min_cachemem : ");
    for( int i=0; i<configs.length; i++ ) {
      memGB = ( configs[i].partition[0].min_cachemem*2 / 1024.0 );
      System.out.print( memGB+"  " );
    }
    System.out.println();

  }

  //
  // entry point when runnning the program direct against a model
  //
  static public void main(String arg[]) {
      SfmUtils.trace( "Starting  "  );

      if( arg.length < 1 ) {
        System.out.println("Wrong argument.");
        System.exit( 255 );
      }

      //
      // 921
      //
      if( arg[0].equalsIgnoreCase("all") || arg[0].equalsIgnoreCase("921") ) {
        int memoryRange[] = { 16, 32, 64, 128 };

        SfmPartitionConfig pConfigs[] = new SfmPartitionConfig[memoryRange.length];

        for( int i=0; i<memoryRange.length; i++ ) {
          pConfigs[i] = new SfmPartitionConfig( 1 );
          pConfigs[i].totalMemory = memoryRange[i]*1024;
          pConfigs[i].totalProcs = 4;

          createDefaultConfiguration(pConfigs[i],100,"921",pConfigs[i].partition[0]);
        }

        System.out.println("\nMODEL 921\n");
        showImageMemories(memoryRange, pConfigs);
      }

      //
      // 922
      //
      if( arg[0].equalsIgnoreCase("all") || arg[0].equalsIgnoreCase("922") ) {
        int memoryRange[] = { 32, 64, 128, 256 };

        SfmPartitionConfig pConfigs[] = new SfmPartitionConfig[memoryRange.length];

        for( int i=0; i<memoryRange.length; i++ ) {
          pConfigs[i] = new SfmPartitionConfig( 1 );
          pConfigs[i].totalMemory = memoryRange[i]*1024;
          pConfigs[i].totalProcs = 4;

          createDefaultConfiguration(pConfigs[i],100,"922",pConfigs[i].partition[0]);
        }

        System.out.println("\nMODEL 922/923\n");
        showImageMemories(memoryRange, pConfigs);
      }

      //
      // 9A2, 2 partitions
      //
      if( arg[0].equalsIgnoreCase("all") || arg[0].equalsIgnoreCase("9A2") ) {
        int memoryRange[] = { 32, 64, 128, 256 };

        SfmPartitionConfig pConfigs[] = new SfmPartitionConfig[memoryRange.length];

        // 25% split
        for( int i=0; i<memoryRange.length; i++ ) {
          pConfigs[i] = new SfmPartitionConfig( 2 );
          pConfigs[i].totalMemory = memoryRange[i]*1024;
          pConfigs[i].totalProcs = 4;

          createDefaultConfiguration(pConfigs[i],25,"9A2",pConfigs[i].partition[0]);
        }

        System.out.println("\nMODEL 9A2 / 25% Image\n");
        showImageMemories(memoryRange, pConfigs);

        // 50% split
        for( int i=0; i<memoryRange.length; i++ ) {
          pConfigs[i] = new SfmPartitionConfig( 2 );
          pConfigs[i].totalMemory = memoryRange[i]*1024;
          pConfigs[i].totalProcs = 4;

          createDefaultConfiguration(pConfigs[i],50,"9A2",pConfigs[i].partition[0]);
        }

        System.out.println("\nMODEL 9A2 / 50% Image\n");
        showImageMemories(memoryRange, pConfigs);

        // 75% split
        for( int i=0; i<memoryRange.length; i++ ) {
          pConfigs[i] = new SfmPartitionConfig( 2 );
          pConfigs[i].totalMemory = memoryRange[i]*1024;
          pConfigs[i].totalProcs = 4;

          createDefaultConfiguration(pConfigs[i],75,"9A2",pConfigs[i].partition[0]);
        }

        System.out.println("\nMODEL 9A2 / 75% Image\n");
        showImageMemories(memoryRange, pConfigs);
      }

      System.out.println("Finish calculation.");
      System.exit( 0 );
    }
}
