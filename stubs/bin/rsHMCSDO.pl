#!/bin/sh
# installs as: /opt/esshmc/bin/rsHMCSDO.pl
# Stand-in for the secure data overwrite of the HMC itself: marks its begin and its end in
# /opt/esshmc/data (hmcSDOBegin, hmcSDOFinished); this console's data is kept.
touch /opt/esshmc/data/hmcSDOBegin && touch /opt/esshmc/data/hmcSDOFinished
