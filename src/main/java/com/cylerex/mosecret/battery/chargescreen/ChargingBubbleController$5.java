package com.cylerex.mosecret.battery.chargescreen;

class ChargingBubbleController$5
  implements Runnable
{
  final ChargingBubbleController controller;
  
  ChargingBubbleController$5(ChargingBubbleController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void run()
  {
    // A stop before this runnable runs skips the third bubble animation.
    if (!controller.stopped) {
      controller.thirdBubbleAnimator.start();
    }
  }
}
