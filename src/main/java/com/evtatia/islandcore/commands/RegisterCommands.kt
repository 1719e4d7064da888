/*
 * Creates one instance of every island command when constructed. Because the Command base
 * registers itself with the server's command map in its constructor, these bare constructor calls
 * are the whole registration step, and the instances are not kept here. Each command's names,
 * aliases and checks live in its own class, not in this list. Constructing RegisterCommands a
 * second time would run every registration again, since nothing here tracks whether it has already
 * happened. Adding a new command means adding one more constructor call to this init block.
 */
package com.evtatia.islandcore.commands

import com.evtatia.islandcore.commands.islands.BanCommand
import com.evtatia.islandcore.commands.islands.BansCommand
import com.evtatia.islandcore.commands.islands.CloseCommand
import com.evtatia.islandcore.commands.islands.CreateIslandCommand
import com.evtatia.islandcore.commands.islands.DeleteIslandCommand
import com.evtatia.islandcore.commands.islands.ExpelAllCommand
import com.evtatia.islandcore.commands.islands.ExpelCommand
import com.evtatia.islandcore.commands.islands.GUICommand
import com.evtatia.islandcore.commands.islands.HomeCommand
import com.evtatia.islandcore.commands.islands.LeaveCommand
import com.evtatia.islandcore.commands.islands.NearCommand
import com.evtatia.islandcore.commands.islands.OpenCommand
import com.evtatia.islandcore.commands.islands.PermissionsCommand
import com.evtatia.islandcore.commands.islands.SetHomeCommand
import com.evtatia.islandcore.commands.islands.UnBanCommand
import com.evtatia.islandcore.commands.islands.VisitCommand
import com.evtatia.islandcore.commands.islands.VisitorsCommand
import com.evtatia.islandcore.commands.islands.admin.IslandAdminCommand
import com.evtatia.islandcore.commands.islands.coops.CoopsCommand
import com.evtatia.islandcore.commands.islands.invitations.AcceptInvitationCommand
import com.evtatia.islandcore.commands.islands.invitations.CancelInvitationCommand
import com.evtatia.islandcore.commands.islands.invitations.DenyInvitationCommand
import com.evtatia.islandcore.commands.islands.invitations.InvitationsCommand
import com.evtatia.islandcore.commands.islands.invitations.InviteCommand
import com.evtatia.islandcore.commands.islands.membercommands.MembersCommand
import com.evtatia.islandcore.commands.islands.warps.DeleteWarpCommand
import com.evtatia.islandcore.commands.islands.warps.SetWarpCommand
import com.evtatia.islandcore.commands.islands.warps.WarpsCommand

class RegisterCommands {

    init {

        // Each result is discarded on purpose; the command map holds the reference that keeps the
        // command alive and dispatchable.
        BanCommand()
        CloseCommand()
        CreateIslandCommand()
        DeleteIslandCommand()
        ExpelAllCommand()
        ExpelCommand()
        HomeCommand()
        LeaveCommand()
        NearCommand()
        OpenCommand()
        PermissionsCommand()
        SetHomeCommand()
        UnBanCommand()
        VisitCommand()
        VisitorsCommand()
        MembersCommand()
        BansCommand()
        GUICommand()
        SetWarpCommand()
        DeleteWarpCommand()
        WarpsCommand()
        CoopsCommand()
        InviteCommand()
        AcceptInvitationCommand()
        DenyInvitationCommand()
        CancelInvitationCommand()
        InvitationsCommand()
        IslandAdminCommand()

    }

}
