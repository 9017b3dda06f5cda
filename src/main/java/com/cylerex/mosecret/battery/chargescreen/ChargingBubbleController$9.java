package com.cylerex.mosecret.battery.chargescreen;

class ChargingBubbleController$9
  implements Runnable
{
  final ChargingBubbleController controller;
  
  ChargingBubbleController$9(ChargingBubbleController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void run()
  {
    // A stop before this runnable runs skips the first bubble animation.
    if (!controller.stopped) {
      controller.firstBubbleAnimator.start();
    }
  }
}
