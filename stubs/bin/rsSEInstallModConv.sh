#!/bin/sh
# installs as: /usr/lpp/searas/bin/rsSEInstallModConv.sh
# Stand-in for the partition's storage enclosure install of a model conversion (run on a partition through
# runCmdOnPartition, in the partition's directory): records the install there in seInstall.requested.
date '+%Y-%m-%d %H:%M:%S storage enclosures installed' >> seInstall.requested && echo "storage enclosures installed"
