/*
 * Runs an interactive console menu for exercising FRU test routines. An optional first argument
 * replaces the static location code before one TestFruClass is built and its createFru is called.
 * The loop then prints the menu along with the current Fru, Action Type and Location Code static
 * values, reads a number through getUserInput3, and calls the matching test method. Entering 999
 * ends the loop after one more check at the top of the loop.
 */
package com.ibm.esshmc.sfw.fru;

public class TestFruObjects {

    public static void main(String args[]) throws Exception {

		// Echoes how many command-line arguments were given. Zero arguments leaves locationCode at
		// whatever TestFruClass starts with.
		System.out.println(args.length);
		// The location code is assigned before the constructor and createFru run, so any use of it
		// there sees the argument value rather than the class default.
		if (args.length != 0) {
			TestFruClass.locationCode = args[0];
		}
		TestFruClass tfc = new TestFruClass();
		tfc.createFru();

		// Starting at 0 makes the loop run at least once. The 999 test below checks the choice
		// read in the previous pass, not a fresh one.
		int methodNumber = 0;

		int i = 0;
		while (true) {
			if (methodNumber == 999) {
				break;
			}
				System.out.println("***********************************************");
				System.out.println("* Method Selection Menu ***********************");
				System.out.println("***********************************************");
				System.out.println("1: getPowerDomain                              ");
				System.out.println("2: Beans                                       ");
				System.out.println("3: mmSetServiceLock                            ");
				System.out.println("4: SetServiceLock                              ");
				System.out.println("5: mmResetServiceLock                          ");
				System.out.println("6: ResetServiceLock                            ");
				System.out.println("7: ApplicationLevelActivate                    ");
				System.out.println("8: ApplicationLevelDeactivate                  ");
				System.out.println("9: ApplicationLevelVerify                      ");
				System.out.println("10 SystemLevelActivate                         ");
				System.out.println("11 SystemLevelDeactivate                       ");
				System.out.println("12 SystemLevelVerify                           ");
				System.out.println("13 ElementLevelActivate                        ");
				System.out.println("14 ElementLevelDeactivate                      ");
				System.out.println("15 ElementLevelVerify                          ");
				System.out.println("16 ManualInterventionTest                      ");
				System.out.println("17 isFruLockedTest                             ");
				System.out.println("18 Identify                                    ");
				System.out.println("19 ResetIdentify                               ");
	            System.out.println("20 doTestMethodExchange                        ");
	            System.out.println("21 dogetManagementCecmtms                      ");
				System.out.println("999: Quit                                      ");
				System.out.println("-----------------------------------------------");
				// These static fields are printed again on every pass, so the menu shows their
				// values as they stand just before each choice.
				System.out.println("Fru = " + TestFruClass.FruClassType);
				System.out.println("Action Type = " + TestFruClass.actionType);
				System.out.println("Location Code = " + TestFruClass.locationCode);
				System.out.println("***********************************************");
				System.out.println("Enter !");
				// Any exception while reading input becomes 1000. No case matches 1000, so it
				// falls to default, prints "Not valid." and shows the menu again.
				try {
					methodNumber = TestFruClass.getUserInput3();
				}catch (Exception e){
					methodNumber = 1000;
				}
			// Each number from 1 to 21 calls one test method. All of them run on the single tfc
			// instance built above.
			switch (methodNumber) {
				case(1): {
					tfc.doTestGetPowerDomain();
					break;
				}
				case(2):{
					tfc.doTestBeans();
					break;
				}
				case(3):{
					tfc.doTestMmSetServiceLock();
					break;
				}
				case(4):{
					tfc.doTestSetServiceLock();
					break;
				}
				case(5):{
					tfc.doTestMmResetServiceLock();
					break;
				}
				case(6):{
					tfc.doTestResetServiceLock();
					break;
				}
				case(7):{
					tfc.doTestAppLevelActivate();
					break;
				}
				case(8):{
					tfc.doTestAppLevelDeactivate();
					break;
				}
				case(9):{
					tfc.doTestAppLevelVerify();
					break;
				}
				case(10):{
					tfc.doTestSystemLevelActivate();
					break;
				}
				case(11):{
					tfc.doTestSystemLevelDeactivate();
					break;
				}
				case(12):{
					tfc.doTestSystemLevelVerify();
					break;
				}
				case(13):{
					tfc.doTestelementLevelActivateTest();
					break;
				}
				case(14):{
					tfc.doTestelementLevelDeactivateTest();
					break;
				}
				case(15):{
					tfc.doTestelementLevelVerifyTest();
					break;
				}
				case(16):{
					tfc.doTestManualInterventionTest();
					break;
				}
				case(17):{
					tfc.doTestFruLockedTest();
					break;
				}
				case(18):{
					tfc.doTestIdentifyTest();
					break;
				}
				case(19):{
					tfc.doTestResetIdentifyTest();
					break;
				}
				case(20):{
					tfc.doTestMethodExchange();
					break;
				}
				case(21):{
					tfc.doTestgetManagementCecMtms();
					break;
				}
				// Choosing 999 only prints a message. The loop actually exits at the top of the
				// next pass.
				case(999):{
					System.out.println("Quit!");
					break;
				}
				// Any unlisted number, such as 0, 22 or the 1000 set on failed input, returns to
				// the menu.
				default:
					System.out.println("Not valid.");
			}
		}



	}

}
