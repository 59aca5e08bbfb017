/*
 * When handled, selects the stored option's id with choice 2 through the OptionService singleton.
 */
package unnamed;

public final class SelectOptionTwoAction implements Handler {
   private final Option option;

   SelectOptionTwoAction(final Option option) {
      super();
      this.option = option;
   }

   public final void handle() {
      OptionService.getInstance().select(this.option.id, 2);
   }
}
