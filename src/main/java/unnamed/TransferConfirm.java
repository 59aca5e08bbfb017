package unnamed;

/**
 * Confirms the money transfer: sends the amount chosen in the AmountMenu grid.
 */
public class TransferConfirm implements Handler
{
	private final AmountMenu menu;

	public TransferConfirm(AmountMenu menu)
	{
		this.menu = menu;
	}

	public void handle()
	{
		// The selection is read on confirm, so the amount chosen last is sent.
		Requests.getInstance().transfer(AmountMenu.getAmounts(menu)[AmountMenu.getSelected(menu)]);
	}
}
